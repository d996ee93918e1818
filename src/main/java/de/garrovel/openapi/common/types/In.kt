/*
 * Enumerates the four parameter locations with their document strings; the companion looks strings
 * up by key, so building or reading an unknown location throws IllegalArgumentException.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * The location of a parameter: "path", "query", "header" or "cookie".
 */
@JsonSerialize(using = In.Companion.Serializer::class)
@JsonDeserialize(using = In.Companion.Deserializer::class)
enum class In(override val key: String) : JsonWrapper {
    Path("path"),
    Query("query"),
    Header("header"),
    Cookie("cookie");

    companion object : JsonWrapperCompanion<In>({ Companion.fromString(it) }, In::class.java) {
        // Built from entries, so a new constant with its own key becomes readable without other
        // changes.
        val byKey = entries.associateBy { it.key }

        // fromString("query") gives Query; lookup is exact, so "Query" throws.
        fun fromString(value: String): In = requireNotNull(byKey[value]) { "Unknown In value: $value" }

        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }
}
