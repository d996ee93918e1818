/*
 * Enumerates header styles with their document strings and looks strings up through a map built
 * from the entries; the companion is both factory and JSON reader, so reading an unknown style
 * throws.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * The serialization style of a header; headers allow only "simple".
 */
@JsonSerialize(using = HeaderStyle.Companion.Serializer::class)
@JsonDeserialize(using = HeaderStyle.Companion.Deserializer::class)
enum class HeaderStyle(override val key: String) : JsonWrapper {
    Simple("simple");

    /**
     * The lambda defers the call to fromString until a value is built, after byKey exists.
     */
    companion object : JsonWrapperCompanion<HeaderStyle>({ Companion.fromString(it) }, HeaderStyle::class.java) {
        val byKey = entries.associateBy { it.key }

        // fromString("simple") gives Simple; fromString("form") throws IllegalArgumentException.
        fun fromString(value: String): HeaderStyle =
            requireNotNull(byKey[value]) { "Unknown HeaderStyle value: $value" }

        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }
}
