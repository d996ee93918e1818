/*
 * Starts the ExampleJson chain: getSingle receives ExampleJsonField, which nests two more
 * getSingle calls before parseEntityOpt runs.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ExampleJsonOrNull : Function1<Wrapper,Field<de.garrovel.openapi.entity.ExampleJson>> {
  override operator fun invoke(wrapper: Wrapper): Field<de.garrovel.openapi.entity.ExampleJson> =
      wrapper.getSingle(ExampleJsonField)

}
