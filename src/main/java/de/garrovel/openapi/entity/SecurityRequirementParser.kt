/*
 * Last step of the security-requirement chain: forwards the wrapper to parseEntityOpt on the
 * injected companion and returns its Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class SecurityRequirementParser(private val companion: SecurityRequirement.Companion) :
  (Wrapper) -> Field<SecurityRequirement?> {
  override fun invoke(wrapper: Wrapper): Field<SecurityRequirement?> =
    companion.parseEntityOpt(wrapper)
}
