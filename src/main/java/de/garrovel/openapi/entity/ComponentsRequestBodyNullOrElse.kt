/*
 * ComponentsRequestBodyMap passes this object to getMap; it hands ComponentsRequestBodySingle to
 * getNullOrElse, so the field type becomes nullable.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ComponentsRequestBodyNullOrElse : Function1<Wrapper, Field<ReferenceOrInstance<RequestBody>?>> {
    override fun invoke(p1: Wrapper) = p1.getNullOrElse(ComponentsRequestBodySingle)
}
