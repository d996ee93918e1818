/*
 * Turns an updater of a nullable schema reference or instance into a Field-to-Field function by
 * passing it to the field's flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/** Maps the value of a [Field] of type [ReferenceOrInstance<Schema>]. */
internal class HeaderUpdateSchemaFieldMapper(
    private val updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?
) : (Field<ReferenceOrInstance<Schema>?>) -> Field<ReferenceOrInstance<Schema>?> {
    /**
     * Each call builds a new HeaderUpdateSchemaValueMapper around the stored updater and hands it
     * to flatMap.
     */
    override fun invoke(
        field: Field<ReferenceOrInstance<Schema>?>
    ): Field<ReferenceOrInstance<Schema>?> = field.flatMap(HeaderUpdateSchemaValueMapper(updater))
}
