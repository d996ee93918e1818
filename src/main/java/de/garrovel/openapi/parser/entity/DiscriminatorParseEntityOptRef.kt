package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.parser.field.Field
import de.garrovel.openapi.parser.jackson.Wrapper

/**
 * Exposes Discriminator.Companion.parseEntityOpt as a (Wrapper) -> Field<Discriminator> function.
 */
internal class DiscriminatorParseEntityOptRef(private val receiver: Discriminator.Companion) :
    (Wrapper) -> Field<Discriminator> {
  override fun invoke(wrapper: Wrapper): Field<Discriminator> =
      receiver.parseEntityOpt(wrapper)
}
