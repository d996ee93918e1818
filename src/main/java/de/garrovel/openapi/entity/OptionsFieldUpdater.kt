/*
 * Lifts an Operation updater to whole fields by flat-mapping each field through an
 * OptionsValueUpdater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class OptionsFieldUpdater(private val updater: (Operation?) -> Operation?) : (Field<Operation?>) -> Field<Operation?> {
  override fun invoke(field: Field<Operation?>): Field<Operation?> = field.flatMap(OptionsValueUpdater(updater))
}
