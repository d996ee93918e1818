package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class DescriptionFieldMapper(
    private val updater: (String?) -> String
) : (Field<String>) -> Field<String> {
    /**
     * Uses flatMap with DescriptionFieldUpdater2, so the new description comes from the updater.
     */
    override fun invoke(field: Field<String>): Field<String> = field.flatMap(DescriptionFieldUpdater2(updater = updater))
}
