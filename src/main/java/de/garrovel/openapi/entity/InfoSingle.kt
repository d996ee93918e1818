/*
 * Creates a new InfoParser over the Info companion on each call and passes it to
 * wrapper.getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object InfoSingle : (Wrapper) -> Field<Info?> {
  override fun invoke(wrapper: Wrapper): Field<Info?> =
    wrapper.getSingle(InfoParser(Info))
}
