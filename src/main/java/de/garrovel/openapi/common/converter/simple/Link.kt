/*
 * Converts parsed links, which are either inline instances or references, into the simple link
 * model.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.Link
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.Reference
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.LinkOrRef

/**
 * A when expression must be exhaustive, so these two branches cover every ReferenceOrInstance;
 * references are not resolved here but wrapped from their parsed reference.
 */
fun toSimple(link: ReferenceOrInstance<Link>): LinkOrRef = when (link) {
    is Instance -> toSimple(link.referenced)
    is Reference -> de.garrovel.openapi.simple.entity.Link.fromReference(link.parsedReference)
}

/**
 * Arguments are positional, so their order must match the simple Link constructor.
 */
fun toSimple(link: Link): de.garrovel.openapi.simple.entity.Link = de.garrovel.openapi.simple.entity.Link(
    link.operationId,
    link.operationRef,
    link.parameters.toSimple(),
    link.requestBody.toSimple(),
    link.description,
    link.server?.let(::toSimple),
    link.extensions.toSimple()
)
