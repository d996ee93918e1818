/*
 * Reads one SecurityRequirement through getSingle, building a new SecurityRequirementEntityRef
 * over the companion on every call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object SingleSecurityRequirementField : (Wrapper) -> Field<SecurityRequirement> {
    override fun invoke(wrapper: Wrapper) =
        wrapper.getSingle(SecurityRequirementEntityRef(SecurityRequirement.Companion))
}
