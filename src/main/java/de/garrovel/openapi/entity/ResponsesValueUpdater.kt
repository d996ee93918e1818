/*
 * Runs the updater on the current Responses, which may be null, and wraps the result in Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal class ResponsesValueUpdater(private val updater: (Responses?) -> Responses) : (Responses?) -> Field<Responses> {
    override fun invoke(value: Responses?): Field<Responses> =
        Field(updater(value))
}
