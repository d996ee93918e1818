/*
 * Assembles the simple OpenApi root by converting each section of a parsed document with its
 * matching converter.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.OpenApi

/**
 * Arguments are positional and must follow the simple OpenApi constructor order; servers are
 * converted one element at a time.
 */
fun toSimple(openApi: de.garrovel.openapi.parser.entity.OpenApi): OpenApi = OpenApi(
    openApi.openapi,
    toSimple(openApi.info),
    openApi.externalDocs.toSimple(),
    openApi.servers.toSimple(::toSimple),
    openApi.security.toSimple(),
    openApi.tags.toSimple(),
    openApi.paths.toSimple(),
    openApi.components.toSimple(),
    openApi.extensions.toSimple()
)
