package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/**
 * Applies an [XML] value updater to the value held by a field
 */
internal class XmlFieldUpdater(
    private val updater: (XML?) -> XML?,
) : FieldUpdaterLambda<XML?> {
    /**
     * The value updater returns a Field, so flatMap is used rather than map.
     */
    override fun invoke(field: Field<XML?>): Field<XML?> =
        field.flatMap(XmlValueUpdater(updater))
}
