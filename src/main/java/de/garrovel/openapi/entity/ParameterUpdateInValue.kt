/*
 * Feeds a possibly null In to the updater and wraps its non-null result in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ParameterUpdateInValue(private val updater: (In?) -> In) : Function1<In?, Field<In>> {
  override fun invoke(value: In?): Field<In> =
    Field(updater(value))
}
