/*
 * Wraps Parameter's companion parseWrapperWithExtensions as a three-argument function value that
 * builds a Parameter.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Forwards the wrapper, the extension meta and the mandatory field names in that order.
 */
internal class ParameterParseWrapperRef(val receiver: Parameter.Companion) : (@ParameterName("wrapper") Wrapper, @ParameterName("meta") Field<Map<String, Extension>>, @ParameterName("mandatoryFields") Set<String>) -> Parameter {
  override fun invoke(
    wrapper: Wrapper,
    meta: Field<Map<String, Extension>>,
    mandatoryFields: Set<String>,
  ): Parameter = receiver.parseWrapperWithExtensions(wrapper, meta, mandatoryFields)
}
