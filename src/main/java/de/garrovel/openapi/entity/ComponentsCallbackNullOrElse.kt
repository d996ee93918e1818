/*
 * Wraps the callback parser for nullable values: it hands ComponentsCallbackSingle to the
 * wrapper's getNullOrElse, and the result type gains nullability.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.ReferenceOrInstance

internal object ComponentsCallbackNullOrElse : Function1<Wrapper, Field<ReferenceOrInstance<Callback>?>> {
    override fun invoke(p1: Wrapper) = p1.getNullOrElse(ComponentsCallbackSingle)
}
