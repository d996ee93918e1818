/*
 * ComponentsSecuritySchemeMap passes this object to getMap; it hands
 * ComponentsSecuritySchemeSingle to getNullOrElse, so the field type becomes nullable.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ComponentsSecuritySchemeNullOrElse : Function1<Wrapper, Field<ReferenceOrInstance<SecurityScheme>?>> {
    override fun invoke(p1: Wrapper) = p1.getNullOrElse(ComponentsSecuritySchemeSingle)
}
