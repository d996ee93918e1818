/*
 * Produces a Field<Operation> from a Wrapper by passing PathItemHeadNested to getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object PathItemHeadField : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemHeadNested)
}
