package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to Callback.Companion::parseReferenceOrEntityOpt
internal class ComponentsCallbackReference(receiver: Any?) :
    FunctionReferenceImpl(
        1, receiver, Callback.Companion::class.java, "parseReferenceOrEntityOpt",
        "parseReferenceOrEntityOpt(Lde/garrovel/openapi/jackson/Wrapper;)Lde/garrovel/openapi/field/Field;", 0
    ),
    Function1<Wrapper, Field<ReferenceOrInstance<Callback>>> {
    /**
     * The receiver is typed Any?, so a receiver other than Callback.Companion fails here with
     * ClassCastException, at parse time rather than construction.
     */
    override fun invoke(p1: Wrapper) = (this.receiver as Callback.Companion).parseReferenceOrEntityOpt(p1)
}
