/*
 * Innermost ExampleJson step: gives getSingle a new ExampleJsonEntityReference bound to the
 * ExampleJson companion, which ends the chain in parseEntityOpt.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ExampleJsonFromWrapper : Function1<Wrapper,Field<de.garrovel.openapi.entity.ExampleJson>> {
  override operator fun invoke(wrapper: Wrapper): Field<de.garrovel.openapi.entity.ExampleJson> =
      wrapper.getSingle(ExampleJsonEntityReference(
        de.garrovel.openapi.entity.ExampleJson.Companion))

}
