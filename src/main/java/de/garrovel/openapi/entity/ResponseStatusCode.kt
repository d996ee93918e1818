package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.jackson.Key
import de.garrovel.openapi.jackson.KeyDeserializer
import de.garrovel.openapi.jackson.KeySerializer

/**
 * ResponseStatusCode
 *
 * @property code an HTTP status code or "default", used as the key of a responses map
 */
@JsonSerialize(keyUsing = ResponseStatusCode.Companion.Serializer::class)
@JsonDeserialize(keyUsing = ResponseStatusCode.Companion.Deserializer::class)
data class ResponseStatusCode(
    val code: String
) : Key {

    override val key: String = code

    companion object {
        class Deserializer : KeyDeserializer<ResponseStatusCode>(::ResponseStatusCode)
        class Serializer : KeySerializer<ResponseStatusCode>(ResponseStatusCode::class.java)
    }
}
