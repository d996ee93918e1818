/*
 * Middle ExampleJson layer: wraps WrapperExampleJsonGetter in one more getSingle, below the
 * NullOrElse object and above the getter.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object WrapperExampleJsonSingle : (Wrapper) -> Field<ExampleJson> {
    override operator fun invoke(wrapper: Wrapper): Field<ExampleJson> {
        return wrapper.getSingle(WrapperExampleJsonGetter)
    }
}
