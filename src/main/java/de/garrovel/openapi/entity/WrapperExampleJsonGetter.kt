/*
 * Innermost getSingle layer of the ExampleJson chain; it builds a new adapter over the companion
 * on every call.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object WrapperExampleJsonGetter : (Wrapper) -> Field<ExampleJson> {
    override operator fun invoke(wrapper: Wrapper): Field<ExampleJson> {
        return wrapper.getSingle(ExampleJsonEntityOptReference(ExampleJson.Companion))
    }
}
