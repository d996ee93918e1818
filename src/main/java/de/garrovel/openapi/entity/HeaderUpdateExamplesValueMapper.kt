/*
 * Turns a nullable map of example references or instances into a Field that holds whatever the
 * updater returns.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/** Maps the value of a [Map<String, ReferenceOrInstance<Example>>]. */
internal class HeaderUpdateExamplesValueMapper(
    private val updater:
        (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>?
) : (Map<String, ReferenceOrInstance<Example>>?) -> Field<Map<String, ReferenceOrInstance<Example>>?> {
    /**
     * A null map reaches the updater unchanged, and a null result is still wrapped in a Field.
     */
    override fun invoke(
        value: Map<String, ReferenceOrInstance<Example>>?
    ): Field<Map<String, ReferenceOrInstance<Example>>?> = Field(updater(value))
}
