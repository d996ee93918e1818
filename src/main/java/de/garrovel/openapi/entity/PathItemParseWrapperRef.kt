/*
 * Function object for PathItem.Companion.parseWrapperWithExtensions, with the same (Wrapper,
 * extensions) shape that Paths hands to extensionParser by reference.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class PathItemParseWrapperRef(private val receiver: PathItem.Companion) :
    (Wrapper, Field<Map<String, Extension>>) -> PathItem {
    override fun invoke(p1: Wrapper, extensions: Field<Map<String, Extension>>) =
        receiver.parseWrapperWithExtensions(p1, extensions)
}
