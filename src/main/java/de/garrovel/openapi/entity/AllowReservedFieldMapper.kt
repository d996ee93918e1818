/*
 * Rewrites a Boolean field by handing flatMap an AllowReservedFieldUpdater built from the same
 * updater function.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class AllowReservedFieldMapper(
    private val updater: (Boolean) -> Boolean
) : (Field<Boolean>) -> Field<Boolean> {
    override fun invoke(field: Field<Boolean>): Field<Boolean> = field.flatMap(AllowReservedFieldUpdater(updater = updater))
}
