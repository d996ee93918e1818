package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Elements are read through NullableSecurityRequirementField, so the list may hold null entries.
 */
internal object SecurityRequirementListField : (Wrapper) -> Field<List<SecurityRequirement?>> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getList(NullableSecurityRequirementField)
}
