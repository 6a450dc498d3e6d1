package mapper

import app.webview.bridge.Payload
import app.webview.bridge.ProtocolMessage.IncomingMessage
import app.webview.bridge.PushEvent

/**
 * The applicationResumed event: the events stored while the app was paused, under "events".
 */
class StoredEventsToApplicationResumedMapper {
    /**
     * An empty list still yields the event, with an empty events array.
     */
    fun map(storedEvents: List<IncomingMessage.Event>): IncomingMessage.Event =
        IncomingMessage.Event(PushEvent.APPLICATION_RESUMED, Payload.SuccessPayload(storedEvents.toEventsJson()))
}
