package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Reads the callbacks map from the wrapper, converting each entry with CallbackMapEntryField.
 */
internal object OperationCallbacksField : (Wrapper) -> Field<Map<String, ReferenceOrInstance<Callback>>> {
    override fun invoke(wrapper: Wrapper): Field<Map<String, ReferenceOrInstance<Callback>>> =
        wrapper.getMap(CallbackMapEntryField)
}
