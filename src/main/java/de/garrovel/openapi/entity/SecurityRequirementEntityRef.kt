/*
 * Adapts the SecurityRequirement companion into a reader function that forwards each wrapper to
 * its parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class SecurityRequirementEntityRef(private val receiver: SecurityRequirement.Companion) : (Wrapper) -> Field<SecurityRequirement> {
    override fun invoke(wrapper: Wrapper) =
        receiver.parseEntityOpt(wrapper)
}
