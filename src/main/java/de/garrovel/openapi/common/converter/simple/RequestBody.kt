/*
 * Converts request bodies, inline or referenced, into the simple model; an inline body keeps
 * description and required unchanged, while its content map and extensions are converted by their
 * own overloads.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.RequestBody
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.RequestBodyOrRef

fun toSimple(requestBody: ReferenceOrInstance<RequestBody>): RequestBodyOrRef =
    requestBody.toSimple(::toSimple, de.garrovel.openapi.simple.entity.RequestBody::fromReference)

fun toSimple(requestBody: RequestBody): de.garrovel.openapi.simple.entity.RequestBody =
    de.garrovel.openapi.simple.entity.RequestBody(
        description = requestBody.description,
        content = requestBody.content.toSimple(),
        required = requestBody.required,
        extensions = requestBody.extensions.toSimple()
    )
