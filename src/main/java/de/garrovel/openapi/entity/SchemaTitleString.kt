package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Innermost string reader; SchemaTitleSingle and SchemaTitleField both end up calling this.
 */
internal object SchemaTitleString : (Wrapper) -> Field<String> {
    override fun invoke(wrapper: Wrapper): Field<String> = wrapper.getString()
}
