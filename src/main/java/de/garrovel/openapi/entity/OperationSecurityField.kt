package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Elements are read through NullableSecurityRequirementField; getList drops the item nullability
 * from the type, as ServerList does.
 */
internal object OperationSecurityField : (Wrapper) -> Field<List<SecurityRequirement>> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getList(NullableSecurityRequirementField)
}
