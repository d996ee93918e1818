/*
 * Uses the same flatMap pattern as the other update fields, here for Info through UpdateInfoValue.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateInfoField(
    private val updater: (Info?) -> Info?
) : (Field<Info>) -> Field<Info> {
    override operator fun invoke(field: Field<Info>): Field<Info> =
        field.flatMap(UpdateInfoValue(updater))
}
