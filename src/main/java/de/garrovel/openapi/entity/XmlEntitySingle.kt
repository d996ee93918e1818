/*
 * Passes XmlEntityParser to getSingle, linking XmlEntityField to XmlEntityParser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object XmlEntitySingle : (Wrapper) -> Field<XML> {
    override fun invoke(wrapper: Wrapper): Field<XML> = wrapper.getSingle(XmlEntityParser)
}
