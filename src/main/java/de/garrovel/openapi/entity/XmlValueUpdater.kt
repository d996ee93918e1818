package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Updates an [XML] value and wraps the result in a field
 */
internal class XmlValueUpdater(
    private val updater: (XML?) -> XML?,
) : ValueUpdaterLambda<XML?> {
    /**
     * A result, even null, is wrapped with Field(), never Field.unset().
     */
    override fun invoke(value: XML?): Field<XML?> =
        Field(updater(value))
}
