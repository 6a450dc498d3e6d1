package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.webview.bridge.ProtocolMessage.IncomingMessage

/**
 * An event for the page kept until the page can take it; ids keep the order they were stored in.
 */
@Entity(tableName = "stored_events")
data class StoredEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val event: IncomingMessage.Event,
) {
    /**
     * The id is dropped; the page gets only the stored event.
     */
    fun toIncomingEvent(): IncomingMessage.Event = event
}
