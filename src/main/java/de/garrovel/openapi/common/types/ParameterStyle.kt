/*
 * Maps each parameter serialization style to its JSON string and back. Jackson uses the
 * companion's Serializer and Deserializer through the class annotations, and the companion is
 * built with fromString and the enum class. Reading resolves text through fromString, which looks
 * it up in byKey.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * Describes how the parameter value will be serialized
 * depending on the type of the parameter value
 *
 */
@JsonSerialize(using = ParameterStyle.Companion.Serializer::class)
@JsonDeserialize(using = ParameterStyle.Companion.Deserializer::class)
enum class ParameterStyle(override val key: String) : JsonWrapper {
    /**
     * Default's key is the empty string, so fromString("") returns Default.
     */
    Default(""),
    Matrix("matrix"),
    Label("label"),
    Form("form"),
    SpaceDelimited("spaceDelimited"),
    PipeDelimited("pipeDelimited"),
    DeepObject("deepObject"),
    Simple("simple");

    /**
     * The companion of ParameterStyle
     */
    companion object : JsonWrapperCompanion<ParameterStyle>(ParameterStyle::fromString, ParameterStyle::class.java) {
        /**
         * Every key differs, so no entry is lost; lookup is case-sensitive, so "pipeDelimited"
         * gives PipeDelimited but "PipeDelimited" gives null.
         */
        val byKey = entries.associateBy { it.key }

        /**
         * An unknown value makes requireNotNull throw IllegalArgumentException naming that value.
         */
        fun fromString(value: String): ParameterStyle =
            requireNotNull(byKey[value]) { "Unknown ParameterStyle value: $value" }

        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }
}
