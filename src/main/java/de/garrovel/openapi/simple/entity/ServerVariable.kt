/*
 * One variable of a server: its allowed values as a list, an optional default, and a description.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class ServerVariable(
    val `enum`: List<String> = emptyList(),
    val default: String? = null,
    val description: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
