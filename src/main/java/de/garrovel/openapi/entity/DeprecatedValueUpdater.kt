package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Runs the Boolean updater on a non-null flag and wraps the result in a new Field.
 */
internal class DeprecatedValueUpdater(
        private val updater: (Boolean) -> Boolean,
) : (Boolean) -> Field<Boolean> {
    override fun invoke(value: Boolean): Field<Boolean> =
            Field(updater(value))
}
