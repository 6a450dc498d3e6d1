package ru.mimezo.vendor.data.database

import androidx.room.RoomDatabase
import eventstore.EventStore

/**
 * Room database exposing the stored-events DAO.
 */
internal abstract class StoredEventsDatabase : RoomDatabase() {
    abstract fun eventsDao(): EventStore
}
