/*
 * Adapts Header.Companion.parseWrapperWithExtensions into a three-argument function value. It
 * takes the wrapper, an extensions field and a set of strings, and returns a Header.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class HeaderParseWrapper(
    private val companion: Header.Companion
) :
    Function3<
            Wrapper,
            Field<Map<String, Extension>>,
            Set<String>,
            Header> {
    override fun invoke(
        p1: Wrapper,
        p2: Field<Map<String, Extension>>,
        p3: Set<String>
    ): Header {
        // The arguments go through in the order received, so both signatures must keep the same
        // order.
        return companion.parseWrapperWithExtensions(p1, p2, p3)
    }
}
