/*
 * Wraps a media type string so it can serve as a JSON map key: the class annotations make Jackson
 * handle map keys of this type through the companion's key serializer and key deserializer, and
 * the deserializer builds each value with the constructor.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.jackson.Key
import de.garrovel.openapi.jackson.KeyDeserializer
import de.garrovel.openapi.jackson.KeySerializer

/**
 * ContentType
 *
 * @property contentType the media type, also used as map key
 */
@JsonSerialize(keyUsing = ContentType.Companion.Serializer::class)
@JsonDeserialize(keyUsing = ContentType.Companion.Deserializer::class)
data class ContentType(
    val contentType: String
) : Key {

    /**
     * Exposes the media type itself as the key that Key requires, so equal media types yield equal
     * keys.
     */
    override val key: String = contentType

    companion object {
        val applicationJson = ContentType("application/json")

        /**
         * Passes the constructor reference, so each key string becomes a new ContentType.
         */
        class Deserializer : KeyDeserializer<ContentType>(::ContentType)
        class Serializer : KeySerializer<ContentType>(ContentType::class.java)
    }
}
