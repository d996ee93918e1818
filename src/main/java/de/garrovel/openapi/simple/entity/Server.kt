/*
 * A server with an optional url and description, plus named ServerVariable entries that are empty
 * when none are declared.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Server(
    val url: String? = null,
    val description: String? = null,
    val variables: Map<String, ServerVariable> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
