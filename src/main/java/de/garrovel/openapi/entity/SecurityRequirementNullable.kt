/*
 * Entry to the security-requirement chain: uses wrapper.getNullOrElse with
 * SecurityRequirementSingle here instead of getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SecurityRequirementNullable : (Wrapper) -> Field<SecurityRequirement?> {
  override fun invoke(wrapper: Wrapper): Field<SecurityRequirement?> =
    wrapper.getNullOrElse(SecurityRequirementSingle)
}
