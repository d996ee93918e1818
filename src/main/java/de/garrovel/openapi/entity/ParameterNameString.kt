/*
 * Returns whatever getString gives for the wrapper; ParameterNameSingle passes this object to
 * getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ParameterNameString : Function1<Wrapper,Field<String>> {
  override operator fun invoke(wrapper: Wrapper): Field<String> {
    return wrapper.getString()
  }
}
