/*
 * A parameter, as listed by both Operation and PathItem through ParameterOrRef. Unlike Header, it
 * carries name and `in`, and both its style and explode stay null when not given, so an unset
 * style can be told apart from a given one. The flags required, deprecated, allowEmptyValue and
 * allowReserved all default to false.
 */
package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.common.types.ContentType
import de.garrovel.openapi.common.types.In
import de.garrovel.openapi.common.types.ParameterStyle
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Parameter(
    val name: String? = null,
    val `in`: In? = null,
    val description: String? = null,
    val required: Boolean = false,
    val deprecated: Boolean = false,
    val allowEmptyValue: Boolean = false,
    val style: ParameterStyle? = null,
    val explode: Boolean? = null,
    val allowReserved: Boolean = false,
    val schema: SchemaOrRef? = null,
    val content: Map<ContentType, MediaType> = emptyMap(),
    val example: JsonNode? = null,
    val examples: Map<String, ExampleOrRef> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : ParameterOrRef, Extensions {
    companion object {
        /**
         * A parsed $ref is kept as a plain Reference, so a parameter list can mix inline
         * parameters and references.
         */
        fun fromReference(parsedReference: ParsedReference): ParameterOrRef = Reference(parsedReference.ref)
    }
}
