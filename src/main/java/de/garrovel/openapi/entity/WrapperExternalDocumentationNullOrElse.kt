/*
 * Outermost ExternalDocumentation object: getSingle over WrapperExternalDocumentationSingle,
 * giving three getSingle layers above parseEntityOpt in total.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object WrapperExternalDocumentationNullOrElse : (Wrapper) -> Field<ExternalDocumentation> {
    override operator fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
        return wrapper.getSingle(WrapperExternalDocumentationSingle)
    }
}
