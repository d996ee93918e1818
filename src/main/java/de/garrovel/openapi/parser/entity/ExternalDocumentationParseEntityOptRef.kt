/*
 * Turns ExternalDocumentation's companion parseEntityOpt into a (Wrapper) -> Field function
 * object; the result comes entirely from that companion call.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ExternalDocumentationParseEntityOptRef(private val receiver: ExternalDocumentation.Companion) :
    (Wrapper) -> Field<ExternalDocumentation> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> =
      receiver.parseEntityOpt(wrapper)
}
