/*
 * Innermost getSingle layer of the ExternalDocumentation chain; it builds a new adapter over the
 * companion each time it is invoked.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object WrapperExternalDocumentationGetter : (Wrapper) -> Field<ExternalDocumentation> {
    override operator fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
        return wrapper.getSingle(ExternalDocumentationEntityOptReference(ExternalDocumentation.Companion))
    }
}
