package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Applies the request body updater to the current value, which is a reference, an inline
 * RequestBody or null, and wraps what it returns in a new Field, in the same shape as the other
 * value updaters.
 */
internal class RequestBodyValueUpdater(
        private val updater: (ReferenceOrInstance<RequestBody>?) -> ReferenceOrInstance<RequestBody>?,
) : (ReferenceOrInstance<RequestBody>?) -> Field<ReferenceOrInstance<RequestBody>> {
    override fun invoke(value: ReferenceOrInstance<RequestBody>?): Field<ReferenceOrInstance<RequestBody>> =
            Field(updater(value))
}
