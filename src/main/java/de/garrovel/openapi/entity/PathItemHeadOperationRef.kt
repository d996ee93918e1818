/*
 * Turns a Wrapper into a Field<Operation> by delegating to parseEntityOpt on the supplied
 * Operation.Companion receiver.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class PathItemHeadOperationRef(
    private val receiver: Operation.Companion,
) : (Wrapper) -> Field<Operation> {
    override fun invoke(param: Wrapper) = receiver.parseEntityOpt(param)
}
