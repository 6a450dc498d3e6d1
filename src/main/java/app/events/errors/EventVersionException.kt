/*
 * Exception whose message carries an event's name and version number.
 */
package app.events.errors

class EventVersionException(
    name: String,
    version: Int
) : Exception("event - $name, version - $version")
