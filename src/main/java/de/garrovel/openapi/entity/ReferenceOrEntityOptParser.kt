package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

/**
 * Adapts Callback.Companion into a Wrapper reader: invoke calls parseReferenceOrEntityOpt, so the
 * result is a Field holding either a reference or an inline Callback.
 */
internal class ReferenceOrEntityOptParser(private val companion: Callback.Companion) : (Wrapper) -> Field<ReferenceOrInstance<Callback>> {
    override fun invoke(wrapper: Wrapper): Field<ReferenceOrInstance<Callback>> =
            companion.parseReferenceOrEntityOpt(wrapper)
}
