/*
 * Wraps Schema.Companion's parseWrapperWithExtensions as a function object, so callers can pass it
 * wherever a (Wrapper, extensions Field) -> Schema function is expected.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class SchemaParseWrapperWithExtensionsRef(private val receiver: Schema.Companion) :
    (Wrapper, Field<Map<String, Extension>>) -> Schema {
    /**
     * Passes both arguments unchanged and in order, and returns the Schema the companion builds.
     */
    override fun invoke(p1: Wrapper, p2: Field<Map<String, Extension>>): Schema = receiver.parseWrapperWithExtensions(p1, p2)
}
