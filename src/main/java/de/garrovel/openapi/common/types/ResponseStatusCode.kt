/*
 * Wraps a status-code string so it can key responses maps; the factory is the constructor, so any
 * string is accepted unchecked, and the key serializer writes it as a field name.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * An HTTP status code or "default", the key of a responses map.
 */
@JsonSerialize(keyUsing = ResponseStatusCode.Companion.Serializer::class)
@JsonDeserialize(using = ResponseStatusCode.Companion.Deserializer::class)
data class ResponseStatusCode(val code: String) : JsonWrapper {
    /**
     * Kept as text, so "200", "2XX" and "default" are written back exactly as read.
     */
    override val key: String get() = code

    companion object : JsonWrapperCompanion<ResponseStatusCode>(::ResponseStatusCode, ResponseStatusCode::class.java) {
        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }
}
