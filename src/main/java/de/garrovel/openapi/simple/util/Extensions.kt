/*
 * Contract for types that expose their extensions keyed by name.
 */
package de.garrovel.openapi.simple.util

import de.garrovel.openapi.simple.types.Extension

interface Extensions {
    val extensions: Map<String, Extension>
}
