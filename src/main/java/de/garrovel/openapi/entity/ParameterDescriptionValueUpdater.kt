/*
 * Wraps the updater's result in a Field so it can serve as a flatMap step.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

class ParameterDescriptionValueUpdater(
    private val updater: (String?) -> String
) : (String?) -> Field<String> {
    override fun invoke(value: String?): Field<String> = Field(updater(value))
}
