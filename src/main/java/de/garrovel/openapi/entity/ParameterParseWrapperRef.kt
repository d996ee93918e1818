/*
 * Adapts the Parameter companion's parseWrapperWithExtensions to a two-argument function that
 * takes a wrapper and an extensions field and returns a Parameter directly, not a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class ParameterParseWrapperRef constructor( private val receiver: Parameter.Companion ) : Function2<Wrapper,Field<Map<String,Extension>>,Parameter> {
  override operator fun invoke(
    `value`: Wrapper,
    extensions: Field<Map<String,Extension>>
  ): Parameter {
    return receiver.parseWrapperWithExtensions( value, extensions)
  }
}
