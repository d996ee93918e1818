/*
 * Adapts the companion's parseWrapperWithExtensions into a two-argument function, forwarding the
 * wrapper and the extension-map Field as given and returning the OpenApi it builds.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class OpenApiParseWrapperRef(private val companion: OpenApi.Companion) :
  (Wrapper, Field<Map<String, Extension>>) -> OpenApi {
  override fun invoke(
    wrapper: Wrapper,
    field: Field<Map<String, Extension>>
  ): OpenApi =
    companion.parseWrapperWithExtensions(wrapper, field)
}
