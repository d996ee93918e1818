/*
 * Ends the Server chain by forwarding the wrapper to parseEntityOpt on the companion given to the
 * constructor.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ServerParser(private val companion: Server.Companion) :
  (Wrapper) -> Field<Server?> {
  override fun invoke(wrapper: Wrapper): Field<Server?> =
    companion.parseEntityOpt(wrapper)
}
