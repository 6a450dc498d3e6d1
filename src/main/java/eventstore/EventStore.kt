package eventstore

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import android.database.SQLException
import org.json.JSONException
import entity.StoredEvent
import io.reactivex.rxjava3.core.Completable

@Dao
interface EventStore {
    @Query("SELECT * FROM stored_events ORDER BY id")
    @Throws(JSONException::class, SQLException::class)
    fun queryAll(): List<StoredEvent>

    // Reads all stored events; on failure reports the error and returns an empty list
    fun getAllLogged(logger: MetricsSetup): List<StoredEvent> {
        try {
            return queryAll()
        } catch (exception: Exception) {
            // Every failure, not only the declared JSON or database ones, is reported and then
            // turned into the empty result.
            logger.reportError(
                ErrorInfo(
                    message = "Error getting all stored events from the database",
                    name = "GetAllStoredEventsError",
                    throwable = exception
                )
            )
        } finally {
            // The stored events are deleted after every read, successful or not, so each one
            // reaches the page once.
            close()
        }
        return emptyList()
    }

    fun save(storedEventToWebEntity: StoredEvent): Completable =
        Completable.fromAction { insert(storedEventToWebEntity) }

    @Insert
    fun insert(storedEvent: StoredEvent)

    // Deletes the stored events: they have been read and are handed to the page once
    @Query("DELETE FROM stored_events")
    fun close()

}
