/*
 * Descends three nested getSingle levels of the wrapper and parses the innermost value with
 * AdditionalProperties.parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class SchemaAdditionalPropertiesField : Function1<Wrapper, Field<AdditionalProperties>> {
    override operator fun invoke(wrapper: Wrapper): Field<AdditionalProperties> =
        wrapper.getSingle { getSingle { getSingle(AdditionalProperties::parseEntityOpt) } }
}
