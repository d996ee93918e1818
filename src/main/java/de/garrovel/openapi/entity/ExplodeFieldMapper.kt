/*
 * Rewrites an explode Boolean field by handing flatMap an ExplodeFieldUpdater built from the same
 * updater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ExplodeFieldMapper(
    private val updater: (Boolean?) -> Boolean
) : (Field<Boolean>) -> Field<Boolean> {
    override fun invoke(field: Field<Boolean>): Field<Boolean> = field.flatMap(ExplodeFieldUpdater(updater = updater))
}
