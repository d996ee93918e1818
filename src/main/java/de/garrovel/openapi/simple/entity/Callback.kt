/*
 * A callback held as a map of path items plus extensions; fromReference turns a parsed $ref into a
 * plain Reference typed as CallbackOrRef.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Callback(
    val pathItems: Map<String, PathItem> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : CallbackOrRef, Extensions {
    companion object {
        fun fromReference(parsedReference: ParsedReference): CallbackOrRef = Reference(parsedReference.ref)
    }
}
