/*
 * Serializes a RendaVelQueue into a JSON array of Entity objects. Each element becomes an Entity
 * holding its id and the wire name of its type, and Moshi writes the list as
 * [{"id":"…","type":"…"}].
 */
package ru.mimezo.vendor.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import rendavel.RendaVelQueue
import model.PushSound
import java.lang.reflect.Type

private fun PushSound.createEntity(): Entity {
    return Entity(id = id, type = type.toWireName())
}

internal fun RendaVelQueue.toJsonString(moshi: Moshi): String {
    // Generic types are erased at runtime, so the list element type is passed to Moshi explicitly.
    val pushSoundsListType: Type = Types.newParameterizedType(
        MutableList::class.java,
        Entity::class.java
    )

    val pushSoundsAdapter: JsonAdapter<List<Entity>> = moshi.adapter(pushSoundsListType)

    return pushSoundsAdapter.toJson(this.map { sound -> sound.createEntity() })
}
