/*
 * Turns ExampleJson's companion into a function value that getSingle can take; each call passes
 * the wrapper to parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ExampleJsonEntityOptReference(private val receiver: ExampleJson.Companion) : (Wrapper) -> Field<ExampleJson> {
    override operator fun invoke(wrapper: Wrapper): Field<ExampleJson> {
        return receiver.parseEntityOpt(wrapper)
    }
}
