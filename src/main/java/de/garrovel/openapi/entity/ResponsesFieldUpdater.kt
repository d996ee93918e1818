/*
 * Lifts a Responses updater to work on a whole field through flatMap and ResponsesValueUpdater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ResponsesFieldUpdater(private val updater: (Responses?) -> Responses) : (Field<Responses>) -> Field<Responses> {
    override fun invoke(field: Field<Responses>): Field<Responses> =
        field.flatMap(ResponsesValueUpdater(updater))
}
