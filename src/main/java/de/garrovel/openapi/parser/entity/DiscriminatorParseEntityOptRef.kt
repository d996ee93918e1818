/*
 * Exposes Discriminator's companion parseEntityOpt as a (Wrapper) -> Field function object, so
 * callers can hold it as a value.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class DiscriminatorParseEntityOptRef(private val receiver: Discriminator.Companion) :
    (Wrapper) -> Field<Discriminator> {
  override fun invoke(wrapper: Wrapper): Field<Discriminator> =
      receiver.parseEntityOpt(wrapper)
}
