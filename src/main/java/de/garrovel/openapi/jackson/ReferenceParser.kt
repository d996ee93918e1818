/*
 * Extends a parser so a value may be a reference or an inline entity parsed by parseWrapper; the
 * Opt variant first goes through getNullOrElse.
 */
package de.garrovel.openapi.jackson

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable

interface ReferenceParser<R : Referenceable> : Parser<R> {
    fun parseReferenceOrEntity(wrapper: Wrapper): Field<ReferenceOrInstance<R>> {
        return wrapper.getReferenceOrEntity { parseWrapper(it) }
    }

    fun parseReferenceOrEntityOpt(wrapper: Wrapper): Field<ReferenceOrInstance<R>> {
        return wrapper.getNullOrElse { parseReferenceOrEntity(wrapper) }
    }
}
