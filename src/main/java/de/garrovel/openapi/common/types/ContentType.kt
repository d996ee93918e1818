/*
 * Wraps a media-type string so it can key content maps; it is written as a map key through
 * keyUsing and read as a value through using, both from the companion.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * A media type such as application/json, the key of a content map.
 */
@JsonSerialize(keyUsing = ContentType.Companion.Serializer::class)
@JsonDeserialize(using = ContentType.Companion.Deserializer::class)
data class ContentType(val contentType: String) : JsonWrapper {
    /**
     * The raw string is the key, so ContentType("application/json") is written as
     * application/json.
     */
    override val key: String get() = contentType

    companion object : JsonWrapperCompanion<ContentType>(::ContentType, ContentType::class.java) {
        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }
}
