package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Updates a Field's Boolean deprecated flag by flatMapping it through DeprecatedValueUpdater with
 * the given function.
 */
internal class DeprecatedFieldUpdater(
        private val updater: (Boolean) -> Boolean,
) : (Field<Boolean>) -> Field<Boolean> {
    override fun invoke(field: Field<Boolean>): Field<Boolean> =
            field.flatMap(DeprecatedValueUpdater(updater))
}
