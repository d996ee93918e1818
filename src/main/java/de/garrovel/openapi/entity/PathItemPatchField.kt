package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Entry point of the patch chain: three getSingle layers run before parseEntityOpt.
 */
internal object PathItemPatchField : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = param.getSingle(PathItemPatchNested)
}
