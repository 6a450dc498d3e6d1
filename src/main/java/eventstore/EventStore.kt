package eventstore

import app.analytics.ErrorInfo
import app.analytics.MetricsSetup
import database.DatabaseException
import org.json.JSONException
import storage.StoredEvent

interface EventStore {
    @Throws(JSONException::class, DatabaseException::class)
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
                    errorMessage = "Error getting all stored events from the database",
                    errorCode = "GetAllStoredEventsError",
                    exception = exception
                )
            )
        } finally {
            // The store is closed after every read, successful or not, so a caller must not reuse
            // it after this call.
            close()
        }
        return emptyList()
    }

    fun save(storedEventToWebEntity: StoredEvent): k6.b_2
    fun close()

}
