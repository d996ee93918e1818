package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * The updater receives a nullable value and must return a non-null one, which is always wrapped in
 * a new Field.
 */
internal class RequestBodyValueUpdater(private val updater: (ReferenceOrInstance<RequestBody>?) -> ReferenceOrInstance<RequestBody>) : (ReferenceOrInstance<RequestBody>?) -> Field<ReferenceOrInstance<RequestBody>> {
    override fun invoke(value: ReferenceOrInstance<RequestBody>?): Field<ReferenceOrInstance<RequestBody>> =
        Field(updater(value))
}
