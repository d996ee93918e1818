/*
 * Applies the stored updater to a nullable schema reference or instance and wraps the result in a
 * Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/** Maps the value of a [ReferenceOrInstance<Schema>]. */
internal class HeaderUpdateSchemaValueMapper(
    private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?
) : (ReferenceOrInstance<Schema>?) -> Field<ReferenceOrInstance<Schema>?> {
    /**
     * Null is passed to the updater, and a null result is wrapped as it is.
     */
    override fun invoke(value: ReferenceOrInstance<Schema>?): Field<ReferenceOrInstance<Schema>?> =
        Field(updater(value))
}
