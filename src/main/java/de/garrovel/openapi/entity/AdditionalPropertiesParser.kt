/*
 * Adapts AdditionalProperties.Companion into a Wrapper-to-Field function by forwarding each call
 * to its parseEntity.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal class AdditionalPropertiesParser(
    val companion: AdditionalProperties.Companion,
) : (Wrapper) -> Field<AdditionalProperties> {
    /**
     * Returns whatever parseEntity produces for this wrapper, unchanged.
     */
    override fun invoke(wrapper: Wrapper): Field<AdditionalProperties> =
        companion.parseEntity(wrapper)
}
