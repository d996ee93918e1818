/*
 * Converts a parser-model encoding into the simple model: contentType, style, explode and
 * allowReserved are copied unchanged, while headers and extensions go through their own
 * converters.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.Encoding

fun toSimple(encoding: Encoding): de.garrovel.openapi.simple.entity.Encoding =
    de.garrovel.openapi.simple.entity.Encoding(
        contentType = encoding.contentType,
        headers = encoding.headers.toSimple(::toSimple),
        style = encoding.style,
        explode = encoding.explode,
        allowReserved = encoding.allowReserved,
        extensions = encoding.extensions.toSimple()
    )
