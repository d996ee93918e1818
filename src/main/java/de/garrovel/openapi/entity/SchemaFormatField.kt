/*
 * Reads a string field through two nested getSingle levels of the wrapper, calling getString
 * innermost.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class SchemaFormatField : Function1<Wrapper, Field<String>> {
    override operator fun invoke(wrapper: Wrapper): Field<String> =
        wrapper.getSingle { getSingle { getString() } }
}
