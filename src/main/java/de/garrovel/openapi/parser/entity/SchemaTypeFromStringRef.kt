/*
 * Wraps SchemaType's companion fromString as a (String) -> SchemaType function object.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.common.types.SchemaType

internal class SchemaTypeFromStringRef(private val receiver: SchemaType.Companion) : (String) -> SchemaType {
  override fun invoke(value: String): SchemaType = receiver.fromString(value)
}
