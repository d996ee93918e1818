/*
 * Builds a new SecurityRequirementParser over the SecurityRequirement companion on every call and
 * passes it to wrapper.getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SecurityRequirementSingle : (Wrapper) -> Field<SecurityRequirement?> {
  override fun invoke(wrapper: Wrapper): Field<SecurityRequirement?> =
    wrapper.getSingle(SecurityRequirementParser(SecurityRequirement))
}
