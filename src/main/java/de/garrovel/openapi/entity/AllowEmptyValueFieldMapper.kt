/*
 * Rewrites a Boolean field by handing flatMap an AllowEmptyValueFieldUpdater built from the same
 * updater function.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class AllowEmptyValueFieldMapper(
    private val updater: (Boolean) -> Boolean
) : (Field<Boolean>) -> Field<Boolean> {
    override fun invoke(field: Field<Boolean>): Field<Boolean> = field.flatMap(AllowEmptyValueFieldUpdater(updater = updater))
}
