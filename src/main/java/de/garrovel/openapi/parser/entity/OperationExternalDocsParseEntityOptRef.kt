/*
 * Adapts ExternalDocumentation's companion parser into a (Wrapper) -> Field function for an
 * operation's external docs.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Adds no logic of its own, and each call delegates.
 */
internal class OperationExternalDocsParseEntityOptRef(val receiver: ExternalDocumentation.Companion) : (@ParameterName("wrapper") Wrapper) -> Field<ExternalDocumentation> {
  override fun invoke(wrapper: Wrapper): Field<ExternalDocumentation> = receiver.parseEntityOpt(wrapper)
}
