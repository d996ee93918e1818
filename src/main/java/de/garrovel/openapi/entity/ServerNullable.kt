/*
 * Server element step: passes ServerSingle to wrapper.getNullOrElse, the same pattern as the
 * security-requirement chain's entry.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ServerNullable : (Wrapper) -> Field<Server?> {
  override fun invoke(wrapper: Wrapper): Field<Server?> =
    wrapper.getNullOrElse(ServerSingle)
}
