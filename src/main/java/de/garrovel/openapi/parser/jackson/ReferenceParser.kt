/*
 * Gives a Parser helpers for fields that may hold either a reference or an inline entity, with
 * inline values parsed by parseWrapper. The optional variant goes through the wrapper's
 * getNullOrElse first.
 */
package de.garrovel.openapi.parser.jackson

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper

interface ReferenceParser<R : Referenceable> : Parser<R> {
    fun parseReferenceOrEntity(wrapper: Wrapper): Field<ReferenceOrInstance<R>> =
        wrapper.getReferenceOrEntity(::parseWrapper)

    fun parseReferenceOrEntityOpt(wrapper: Wrapper): Field<ReferenceOrInstance<R>> =
        wrapper.getNullOrElse { parseReferenceOrEntity(wrapper) }

}
