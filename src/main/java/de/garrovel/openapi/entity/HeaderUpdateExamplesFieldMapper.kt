/*
 * Turns an updater of a nullable map of example references or instances into a Field-to-Field
 * function by handing it to the field's flatMap.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/** Maps the value of a [Field] of type [Map<String, ReferenceOrInstance<Example>>]. */
internal class HeaderUpdateExamplesFieldMapper(
    private val updater:
        (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>?
) : (Field<Map<String, ReferenceOrInstance<Example>>?>) -> Field<Map<String, ReferenceOrInstance<Example>>?> {
    /**
     * Each call builds a fresh HeaderUpdateExamplesValueMapper around the same stored updater and
     * passes it to flatMap.
     */
    override fun invoke(
        field: Field<Map<String, ReferenceOrInstance<Example>>?>
    ): Field<Map<String, ReferenceOrInstance<Example>>?> =
        field.flatMap(HeaderUpdateExamplesValueMapper(updater))
}
