package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Turns a callback map transform into a flatMap step: invoke runs the updater on the current map,
 * which may be null, and wraps the result, null included, in a new Field.
 */
internal class CallbacksValueUpdater(
        private val updater: (Map<String, ReferenceOrInstance<Callback>>?) -> Map<String, ReferenceOrInstance<Callback>>?,
) : (Map<String, ReferenceOrInstance<Callback>>?) -> Field<Map<String, ReferenceOrInstance<Callback>>> {
    override fun invoke(value: Map<String, ReferenceOrInstance<Callback>>?): Field<Map<String, ReferenceOrInstance<Callback>>> =
            Field(updater(value))
}
