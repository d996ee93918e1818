/*
 * Wraps XML.Companion.parseEntityOpt as a (Wrapper) -> Field<XML> function, which XmlEntityParser
 * passes to getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class XmlEntityOptReference(private val receiver: XML.Companion) : (Wrapper) -> Field<XML> {
    override fun invoke(wrapper: Wrapper): Field<XML> = receiver.parseEntityOpt(wrapper)
}
