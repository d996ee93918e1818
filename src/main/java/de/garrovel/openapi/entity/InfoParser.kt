/*
 * Ends the Info chain by handing the wrapper to parseEntityOpt on the companion given to the
 * constructor.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class InfoParser(private val companion: Info.Companion) :
  (Wrapper) -> Field<Info?> {
  override fun invoke(wrapper: Wrapper): Field<Info?> =
    companion.parseEntityOpt(wrapper)
}
