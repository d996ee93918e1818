package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [Field] of type [HeaderStyle]. */
internal class HeaderUpdateStyleFieldMapper(private val updater: (HeaderStyle) -> HeaderStyle) :
    (Field<HeaderStyle>) -> Field<HeaderStyle> {
    /**
     * Builds a new value mapper on every call and leaves it to flatMap when the updater runs.
     */
    override fun invoke(field: Field<HeaderStyle>): Field<HeaderStyle> =
        field.flatMap(HeaderUpdateStyleValueMapper(updater))
}
