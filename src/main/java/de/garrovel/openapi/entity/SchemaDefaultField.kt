/*
 * Descends three nested getSingle levels of the wrapper and parses the innermost value with
 * DefaultJson.parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class SchemaDefaultField : Function1<Wrapper, Field<DefaultJson>> {
    override operator fun invoke(wrapper: Wrapper): Field<DefaultJson> =
        wrapper.getSingle { getSingle { getSingle(DefaultJson::parseEntityOpt) } }
}
