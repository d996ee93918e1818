/*
 * Wraps PathItem's companion as a Function3 whose invoke passes the Wrapper, the extensions Field
 * and the string Set, in that order, to parseWrapperWithExtensions and returns the resulting
 * PathItem.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class PathItemParseWrapperReference(private val receiver: PathItem.Companion) : Function3<Wrapper, Field<Map<String, Extension>>, Set<String>, PathItem> {
    override fun invoke(p1: Wrapper, p2: Field<Map<String, Extension>>, p3: Set<String>): PathItem {
        return receiver.parseWrapperWithExtensions(p1, p2, p3)
    }
}
