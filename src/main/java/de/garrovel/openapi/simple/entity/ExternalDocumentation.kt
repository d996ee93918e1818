/*
 * A link to external documentation with an optional description and url; extensions are empty by
 * default.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class ExternalDocumentation(
    val description: String? = null,
    val url: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
