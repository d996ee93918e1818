/*
 * Turns a Wrapper into a Field<XML> by passing XmlEntitySingle to the wrapper's getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object XmlEntityField : (Wrapper) -> Field<XML> {
    override fun invoke(wrapper: Wrapper): Field<XML> = wrapper.getSingle(XmlEntitySingle)
}
