package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds one getSingle layer, with SchemaTitleString reading the value inside it.
 */
internal object SchemaTitleSingle : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getSingle(SchemaTitleString)
}
