/*
 * Applies a nullable Components updater to a Field by flatMapping it through
 * UpdateComponentsValue, which wraps the result again.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class UpdateComponentsField(
    private val updater: (Components?) -> Components?
) : (Field<Components>) -> Field<Components> {
    override operator fun invoke(field: Field<Components>): Field<Components> =
        field.flatMap(UpdateComponentsValue(updater))
}
