/*
 * Passes ServerNullable to wrapper.getList, which returns a Field of List<Server> even though
 * ServerNullable yields Field<Server?>.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ServerList : (Wrapper) -> Field<List<Server>> {
  override fun invoke(wrapper: Wrapper): Field<List<Server>> =
    wrapper.getList(ServerNullable)
}
