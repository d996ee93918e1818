/*
 * Reads a nullable SecurityRequirement by giving the wrapper's getNullOrElse
 * SingleSecurityRequirementField as its inner reader.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object NullableSecurityRequirementField : (Wrapper) -> Field<SecurityRequirement?> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getNullOrElse(SingleSecurityRequirementField)
}
