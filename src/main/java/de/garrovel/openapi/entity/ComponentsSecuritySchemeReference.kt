package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to SecurityScheme.Companion::parseReferenceOrEntityOpt
internal class ComponentsSecuritySchemeReference(receiver: Any?) :
    FunctionReferenceImpl(
        1, receiver, SecurityScheme.Companion::class.java, "parseReferenceOrEntityOpt",
        "parseReferenceOrEntityOpt(Lde/garrovel/openapi/jackson/Wrapper;)Lde/garrovel/openapi/field/Field;", 0
    ),
    Function1<Wrapper, Field<ReferenceOrInstance<SecurityScheme>>> {
    /**
     * The receiver is typed Any?, so a receiver other than SecurityScheme.Companion fails here
     * with ClassCastException, at parse time rather than construction.
     */
    override fun invoke(p1: Wrapper) = (this.receiver as SecurityScheme.Companion).parseReferenceOrEntityOpt(p1)
}
