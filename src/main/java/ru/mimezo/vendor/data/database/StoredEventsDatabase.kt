/*
 * Room database holding a single StoredEvent table at schema version 1. EventCodec converts column
 * types, and EventStore is the only DAO. Any change to StoredEvent's schema needs a version bump
 * and a migration, or Room fails to open the database.
 */
package ru.mimezo.vendor.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import entity.StoredEvent
import events.EventCodec
import eventstore.EventStore

@Database(entities = [StoredEvent::class], version = 1, exportSchema = false)
@TypeConverters(EventCodec::class)
abstract class StoredEventsDatabase : RoomDatabase() {
    abstract fun eventsDao(): EventStore
}
