package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class DescriptionFieldMapper(
    private val updater: (String?) -> String
) : (Field<String>) -> Field<String> {
    /**
     * Uses flatMap with ParameterDescriptionValueUpdater, so the new description comes from the updater.
     */
    override fun invoke(field: Field<String>): Field<String> = field.flatMap(ParameterDescriptionValueUpdater(updater = updater))
}
