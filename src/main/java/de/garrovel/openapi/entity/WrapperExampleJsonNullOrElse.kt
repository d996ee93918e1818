/*
 * Outermost ExampleJson object: getSingle over WrapperExampleJsonSingle, so three getSingle layers
 * sit above parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object WrapperExampleJsonNullOrElse : (Wrapper) -> Field<ExampleJson> {
    override operator fun invoke(wrapper: Wrapper): Field<ExampleJson> {
        return wrapper.getSingle(WrapperExampleJsonSingle)
    }
}
