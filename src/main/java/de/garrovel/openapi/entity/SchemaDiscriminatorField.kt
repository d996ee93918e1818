/*
 * Descends three nested getSingle levels of the wrapper and parses the innermost value with
 * Discriminator.parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class SchemaDiscriminatorField : Function1<Wrapper, Field<Discriminator>> {
    override operator fun invoke(wrapper: Wrapper): Field<Discriminator> =
        wrapper.getSingle { getSingle { getSingle(Discriminator::parseEntityOpt) } }
}
