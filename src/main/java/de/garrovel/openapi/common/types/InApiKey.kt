package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * The location of the API key.
 * Valid values are "query", "header" or "cookie".
 *
 */
@JsonSerialize(using = InApiKey.Companion.Serializer::class)
@JsonDeserialize(using = InApiKey.Companion.Deserializer::class)
enum class InApiKey(override val key: String) : JsonWrapper {
    /**
     * A security scheme that uses HTTP headers to transfer credentials.
     *
     */
    Header("header"),

    /**
     * A security scheme that uses query parameters to transfer credentials.
     *
     */
    Query("query"),

    /**
     * A security scheme that uses special headers in the request to transfer credentials.
     *
     */
    Cookie("cookie");

    /**
     * Each entry is read and written through its lowercase key, not through its Kotlin name.
     */
    companion object : JsonWrapperCompanion<InApiKey>(InApiKey::fromString, InApiKey::class.java) {
        /**
         * Keys must stay distinct: associateBy keeps only the last entry for a repeated key.
         */
        val byKey = entries.associateBy { it.key }

        /**
         * Matching is exact and case-sensitive; "Header" or an unknown value throws
         * IllegalArgumentException instead of returning null.
         */
        fun fromString(value: String): InApiKey = requireNotNull(byKey[value]) { "Unknown InApiKey value: $value" }

        class Serializer : AbstractSerializer()

        class Deserializer : AbstractDeserializer()
    }
}
