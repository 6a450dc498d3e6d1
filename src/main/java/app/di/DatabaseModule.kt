/*
 * Builds the Room database for stored events in the file stored_events_database and exposes its
 * events DAO as an EventStore.
 */
package app.di

import android.content.Context
import androidx.room.Room
import eventstore.EventStore
import ru.mimezo.vendor.data.database.StoredEventsDatabase

object DatabaseModule {
    fun provideStoredEventsDatabase(
        applicationContext: Context,
    ): StoredEventsDatabase =
        Room.databaseBuilder(
            applicationContext,
            StoredEventsDatabase::class.java,
            "stored_events_database",
        ).build()

    /**
     * Each database provider call builds a new Room instance; the DAO comes from whichever
     * instance is passed here.
     */
    fun provideStoredEventsDao(storedEventsDatabase: StoredEventsDatabase): EventStore =
        storedEventsDatabase.eventsDao()
}
