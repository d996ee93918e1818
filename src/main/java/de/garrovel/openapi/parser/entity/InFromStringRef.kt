/*
 * Exposes In.Companion.fromString as a (String) -> In function object, passing the text through
 * unchanged.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.common.types.In

internal class InFromStringRef(val receiver: In.Companion) : (@ParameterName("text") String) -> In {
  override fun invoke(text: String): In = receiver.fromString(text)
}
