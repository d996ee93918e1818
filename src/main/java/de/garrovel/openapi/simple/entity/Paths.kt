/*
 * The paths object: path items keyed by Path, plus the extensions of the paths object itself.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Paths(
    val pathItems: Map<Path, PathItem> = emptyMap(),
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
