/*
 * Copies a parsed license's name and url, in that order, into the simple License.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.License

fun toSimple(license: de.garrovel.openapi.parser.entity.License): License = License(
    license.name,
    license.url
)
