package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ComponentsLinkMap :
    Function1<Wrapper, Field<Map<String, ReferenceOrInstance<Link>>>> {
    /**
     * getMap drops the value nullability from the type; an explicit null entry is kept as null.
     */
    override fun invoke(p1: Wrapper) = p1.getMap(ComponentsLinkNullOrElse)
}
