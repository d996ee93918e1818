/*
 * Runs the updater on the possibly null value and wraps whatever it returns, null included, in
 * Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateComponentsValue(
    private val updater: (Components?) -> Components?
): (Components?) -> Field<Components> {
    override operator fun invoke(value: Components?): Field<Components> =
        Field(updater(value))
}
