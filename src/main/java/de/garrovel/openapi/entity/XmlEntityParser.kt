/*
 * Each call builds a new XmlEntityOptReference over XML.Companion and passes it to getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object XmlEntityParser : (Wrapper) -> Field<XML> {
    override fun invoke(wrapper: Wrapper): Field<XML> = wrapper.getSingle(XmlEntityOptReference(XML.Companion))
}
