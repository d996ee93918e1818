/*
 * Binds Operation.Companion.parseWrapperWithExtensions as a two-argument function object, the same
 * shape Paths passes to extensionParser by reference.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class OperationParseWrapperRef(private val receiver: Operation.Companion) : (Wrapper, Field<Map<String, Extension>>) -> Operation {
    override fun invoke(wrapper: Wrapper, field: Field<Map<String, Extension>>) =
        receiver.parseWrapperWithExtensions(wrapper, field)
}
