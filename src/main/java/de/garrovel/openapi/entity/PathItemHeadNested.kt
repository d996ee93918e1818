package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds a second getSingle layer above the parse step in PathItemHeadSingle.
 */
internal object PathItemHeadNested : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemHeadSingle)
}
