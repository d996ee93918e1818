/*
 * Maps parameter serialization style keywords to enum entries, with a key lookup handed to the
 * shared wrapper companion behind the annotated serializer and deserializer.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

// Parameter serialization styles
@JsonSerialize(using = Style.Companion.Serializer::class)
@JsonDeserialize(using = Style.Companion.Deserializer::class)
enum class Style(override val key: String) : JsonWrapper {
    Form("form"),
    SpaceDelimited("spaceDelimited"),
    PipeDelimited("pipeDelimited"),
    DeepObject("deepObject");

    companion object : JsonWrapperCompanion<Style>({ Companion.fromString(it) }, Style::class.java) {
        val byKey = entries.associateBy { it.key }

        // Exact match only: "spaceDelimited" returns SpaceDelimited, while "spacedelimited" or any
        // unlisted style throws IllegalArgumentException instead of returning null.
        fun fromString(value: String): Style {
            return byKey[value] ?: throw IllegalArgumentException("Unknown Style value: $value")
        }

        class Serializer: AbstractSerializer()
        class Deserializer: AbstractDeserializer()
    }
}
