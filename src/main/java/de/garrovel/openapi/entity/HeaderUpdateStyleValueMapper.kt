/*
 * Applies the stored HeaderStyle updater and wraps the returned style in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

/** Maps the value of a [HeaderStyle]. */
internal class HeaderUpdateStyleValueMapper(private val updater: (HeaderStyle) -> HeaderStyle) :
    (HeaderStyle) -> Field<HeaderStyle> {
    /**
     * The input and the result are both non-null constants, such as simple.
     */
    override fun invoke(value: HeaderStyle): Field<HeaderStyle> = Field(updater(value))
}
