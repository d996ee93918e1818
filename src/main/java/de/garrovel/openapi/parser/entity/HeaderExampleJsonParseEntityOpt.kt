/*
 * Adapts ExampleJson.Companion.parseEntityOpt into a Wrapper-to-Field function value, so it can be
 * passed wherever such a parser function is expected.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

class HeaderExampleJsonParseEntityOpt(
    private val companion: ExampleJson.Companion
) :
        Function1<
                Wrapper,
                Field<ExampleJson>> {
    override fun invoke(p1: Wrapper): Field<ExampleJson> {
        return companion.parseEntityOpt(p1)
    }
}
