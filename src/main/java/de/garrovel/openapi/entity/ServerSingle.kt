/*
 * Creates a new ServerParser over the Server companion on each call and hands it to
 * wrapper.getSingle.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ServerSingle : (Wrapper) -> Field<Server?> {
  override fun invoke(wrapper: Wrapper): Field<Server?> =
    wrapper.getSingle(ServerParser(Server))
}
