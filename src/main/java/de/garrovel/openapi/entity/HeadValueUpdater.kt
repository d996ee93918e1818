/*
 * Runs the updater on one Operation, null included, and wraps its result in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class HeadValueUpdater(private val updater: (Operation?) -> Operation?) : (Operation?) -> Field<Operation?> {
  override fun invoke(value: Operation?): Field<Operation?> = Field(updater(value))
}
