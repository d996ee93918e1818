/*
 * Wraps updater(value) in Field; both the input Info and the output Info may be null.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateInfoValue(
    private val updater: (Info?) -> Info?
): (Info?) -> Field<Info> {
    override operator fun invoke(value: Info?): Field<Info> =
        Field(updater(value))
}
