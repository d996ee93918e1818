package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps PathItemPatchSingle in one more getSingle layer and holds no state.
 */
internal object PathItemPatchNested : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemPatchSingle)
}
