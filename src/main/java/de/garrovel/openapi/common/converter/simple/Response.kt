/*
 * Converts a responses object and every response in it into the simple model. The responses map is
 * converted entry by entry with the reference-or-instance overload, which pairs the instance
 * converter with the simple Response's fromReference. An inline response keeps its description,
 * while headers, content, links and extensions go through their own converters.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.common.types.ResponseStatusCode
import de.garrovel.openapi.parser.entity.Response
import de.garrovel.openapi.parser.entity.Responses
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.ResponseOrRef

/**
 * The responses by status code; the extensions of the responses object are not carried over.
 */
fun Responses?.toSimple(): Map<ResponseStatusCode, ResponseOrRef> = this?.responses.toSimple(::toSimple)

fun toSimple(response: ReferenceOrInstance<Response>): ResponseOrRef =
    response.toSimple(::toSimple, de.garrovel.openapi.simple.entity.Response::fromReference)

fun toSimple(response: Response): de.garrovel.openapi.simple.entity.Response =
    de.garrovel.openapi.simple.entity.Response(
        description = response.description,
        headers = response.headers.toSimple(::toSimple),
        content = response.content.toSimple(),
        links = response.links.toSimple(::toSimple),
        extensions = response.extensions.toSimple()
    )
