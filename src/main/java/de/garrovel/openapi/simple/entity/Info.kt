/*
 * The document's Info block; contact and license are nested objects that stay null when absent,
 * and every string is optional.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Info(
    val title: String? = null,
    val description: String? = null,
    val termsOfService: String? = null,
    val contact: Contact? = null,
    val license: License? = null,
    val version: String? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
