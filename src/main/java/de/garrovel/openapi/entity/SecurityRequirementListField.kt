package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Reads a list field, parsing each element with SecurityRequirementNullable.
 */
object SecurityRequirementListField: (Wrapper) -> Field<List<SecurityRequirement>> {
    override operator fun invoke(wrapper: Wrapper): Field<List<SecurityRequirement>> =
        wrapper.getList(SecurityRequirementNullable)
}
