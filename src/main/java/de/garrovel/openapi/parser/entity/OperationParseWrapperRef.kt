/*
 * Wraps Operation's companion parseWrapperWithExtensions as a three-argument function value that
 * produces an Operation.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Arguments are forwarded in the same order: the wrapper, the extension meta field, then the set
 * of mandatory field names.
 */
internal class OperationParseWrapperRef(val receiver: Operation.Companion) : (@ParameterName("wrapper") Wrapper, @ParameterName("meta") Field<Map<String, Extension>>, @ParameterName("mandatoryFields") Set<String>) -> Operation {
  override fun invoke(
    wrapper: Wrapper,
    meta: Field<Map<String, Extension>>,
    mandatoryFields: Set<String>,
  ): Operation = receiver.parseWrapperWithExtensions(wrapper, meta, mandatoryFields)
}
