/*
 * Turns ExternalDocumentation's companion into a function value for getSingle; invoke passes each
 * wrapper to parseEntityOpt and returns that Field unchanged.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ExternalDocumentationEntityOptReference(private val receiver: ExternalDocumentation.Companion) : (Wrapper) -> Field<ExternalDocumentation> {
    override operator fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
        return receiver.parseEntityOpt(wrapper)
    }
}
