package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

/**
 * Wraps the Components companion's parseWrapperWithExtensions as a plain three-argument function
 * value.
 */
internal class ComponentsParseWrapperRef(private val receiver: Components.Companion) : (Wrapper, Field<Map<String, Extension>>, Set<String>) -> Components {
	override  fun invoke(p1: Wrapper, p2: Field<Map<String, Extension>>, p3: Set<String>): Components {
		return receiver.parseWrapperWithExtensions(p1, p2, p3)
	}
}
