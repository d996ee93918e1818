/*
 * Converts optional external documentation into the simple model; a null receiver gives null, so
 * callers can chain it on absent fields without a check.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.ExternalDocumentation

fun de.garrovel.openapi.parser.entity.ExternalDocumentation?.toSimple(): ExternalDocumentation? = this?.let {
    ExternalDocumentation(
        description = it.description,
        url = it.url,
        extensions = it.extensions.toSimple()
    )
}
