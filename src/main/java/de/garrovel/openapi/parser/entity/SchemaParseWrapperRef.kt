/*
 * Adapts Schema's companion parseWrapperWithExtensions into a three-argument function object
 * returning a Schema directly rather than a Field.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class SchemaParseWrapperRef(private val receiver: Schema.Companion) :
  (Wrapper, Field<Map<String, Extension>>, Set<String>) -> Schema {
  /**
   * The wrapper, extensions field and modules set are passed through in the same order, with no
   * checks.
   */
  override fun invoke(
    wrapper: Wrapper,
    extensions: Field<Map<String, Extension>>,
    modules: Set<String>): Schema = receiver.parseWrapperWithExtensions(wrapper, extensions, modules)
}
