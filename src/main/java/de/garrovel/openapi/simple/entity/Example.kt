/*
 * An example whose value is kept as raw JSON in a JsonNode, or given by an externalValue string
 * instead; fromReference wraps a parsed $ref in a plain Reference typed as ExampleOrRef.
 */
package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Example(
    val summary: String? = null,
    val description: String? = null,
    val value: JsonNode? = null,
    val externalValue: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : ExampleOrRef, Extensions {
    companion object {
        fun fromReference(parsedReference: ParsedReference): ExampleOrRef = Reference(parsedReference.ref)
    }
}
