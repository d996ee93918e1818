package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Map of examples.
 */
internal object ExamplesMapField : (Wrapper) -> Field<Map<String, ReferenceOrInstance<Example>>> {

    /**
     * Each map value is read by ExampleReferenceOrEntityNullOrElse, so entries may be references or inline
     * examples.
     */
    override fun invoke(wrapper: Wrapper) =
        wrapper.getMap(ExampleReferenceOrEntityNullOrElse)
}
