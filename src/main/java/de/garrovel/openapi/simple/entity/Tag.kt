/*
 * A tag with a name, a description and optional external docs; extensions are empty unless given.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Tag(
    val name: String? = null,
    val description: String? = null,
    val externalDocs: ExternalDocumentation? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
