/*
 * The encoding of one property of a media type; its headers may be inline or references, explode
 * stays null when unset, and allowReserved defaults to false.
 */
package de.garrovel.openapi.simple.entity

import de.garrovel.openapi.common.types.Style
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions

data class Encoding(
    val contentType: String? = null,
    val headers: Map<String, HeaderOrRef> = emptyMap(),
    val style: Style? = null,
    val explode: Boolean? = null,
    val allowReserved: Boolean = false,
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions
