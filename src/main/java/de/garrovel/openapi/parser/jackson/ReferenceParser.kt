package de.garrovel.openapi.parser.jackson

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.ref.ReferenceOrInstance
import de.garrovel.openapi.parser.ref.Referenceable

interface ReferenceParser<R : Referenceable> : Parser<R> {
    /**
     * The value is either a reference or an inline entity, the latter parsed by parseWrapper.
     */
    fun parseReferenceOrEntity(wrapper: Wrapper): Field<ReferenceOrInstance<R>> =
        wrapper.getReferenceOrEntity(::parseWrapper)

    /**
     * Parsing goes through getNullOrElse, which decides how a null value is treated.
     */
    fun parseReferenceOrEntityOpt(wrapper: Wrapper): Field<ReferenceOrInstance<R>> =
        wrapper.getNullOrElse { parseReferenceOrEntity(wrapper) }

}
