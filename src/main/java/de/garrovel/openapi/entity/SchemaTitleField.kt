package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Two nested getSingle layers: this one, then SchemaTitleSingle's, before getString.
 */
internal object SchemaTitleField : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getSingle(SchemaTitleSingle)
}
