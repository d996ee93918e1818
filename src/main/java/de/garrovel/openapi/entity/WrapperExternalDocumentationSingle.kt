/*
 * Middle ExternalDocumentation layer: wraps WrapperExternalDocumentationGetter in one more
 * getSingle, between the NullOrElse object and the getter.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object WrapperExternalDocumentationSingle : (Wrapper) -> Field<ExternalDocumentation> {
    override operator fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> {
        return wrapper.getSingle(WrapperExternalDocumentationGetter)
    }
}
