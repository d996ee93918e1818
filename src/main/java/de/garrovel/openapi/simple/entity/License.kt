/*
 * The API's license: an optional name and url, with extensions empty by default.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class License(
    val name: String? = null,
    val url: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
