/*
 * Turns an updater of an optional request body reference or instance into a field-to-field
 * function by calling flatMap with a RequestBodyValueUpdater.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

internal class RequestBodyFieldUpdater(private val updater: (ReferenceOrInstance<RequestBody>?) -> ReferenceOrInstance<RequestBody>) : (Field<ReferenceOrInstance<RequestBody>>) -> Field<ReferenceOrInstance<RequestBody>> {
    override fun invoke(field: Field<ReferenceOrInstance<RequestBody>>): Field<ReferenceOrInstance<RequestBody>> =
        field.flatMap(RequestBodyValueUpdater(updater))
}
