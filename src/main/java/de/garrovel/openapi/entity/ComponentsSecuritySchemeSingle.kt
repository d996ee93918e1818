/*
 * Each invoke builds a new ComponentsSecuritySchemeReference around SecurityScheme.Companion and
 * hands it to the wrapper's getSingle, which returns a non-null security scheme field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ComponentsSecuritySchemeSingle :
    Function1<Wrapper, Field<ReferenceOrInstance<SecurityScheme>>> {
    override fun invoke(p1: Wrapper) = p1.getSingle(ComponentsSecuritySchemeReference(SecurityScheme.Companion))
}
