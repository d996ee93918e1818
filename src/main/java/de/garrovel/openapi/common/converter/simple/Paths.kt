/*
 * Converts the paths section into the simple model, walking from each path item down to its
 * operations. Path keys are wrapped with Path and operation tags with TagRef, each through the
 * collection converter with a mapping function. Servers, parameters, request bodies, responses and
 * callbacks are handed to their own converters. externalDocs uses the null-tolerant extension, so
 * an absent value stays null instead of failing.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.common.types.TagRef
import de.garrovel.openapi.parser.entity.Operation
import de.garrovel.openapi.parser.entity.PathItem
import de.garrovel.openapi.parser.entity.Paths

/**
 * Never returns null: missing paths give an empty Paths. Path items with a null value are dropped.
 */
fun Paths?.toSimple(): de.garrovel.openapi.simple.entity.Paths = de.garrovel.openapi.simple.entity.Paths(
    pathItems = this?.pathItems.toSimple(::toSimple, ::Path),
    extensions = this?.extensions.toSimple()
)

/**
 * Each of the eight method slots is converted separately with ?.let, so a path item with only get
 * keeps put, post, delete, options, head, patch and trace as null rather than empty operations.
 * summary and description are copied unchanged; servers, parameters and extensions go through the
 * shared collection converters.
 */
fun toSimple(pathItem: PathItem): de.garrovel.openapi.simple.entity.PathItem =
    de.garrovel.openapi.simple.entity.PathItem(
        summary = pathItem.summary,
        description = pathItem.description,
        servers = pathItem.servers.toSimple(::toSimple),
        parameters = pathItem.parameters.toSimple(::toSimple),
        get = pathItem.get?.let(::toSimple),
        put = pathItem.put?.let(::toSimple),
        post = pathItem.post?.let(::toSimple),
        delete = pathItem.delete?.let(::toSimple),
        options = pathItem.options?.let(::toSimple),
        head = pathItem.head?.let(::toSimple),
        patch = pathItem.patch?.let(::toSimple),
        trace = pathItem.trace?.let(::toSimple),
        extensions = pathItem.extensions.toSimple()
    )

/**
 * security stays null when the operation has none, so that the document's security applies.
 */
fun toSimple(operation: Operation): de.garrovel.openapi.simple.entity.Operation =
    de.garrovel.openapi.simple.entity.Operation(
        tags = operation.tags.toSimple(::TagRef),
        summary = operation.summary,
        description = operation.description,
        externalDocs = operation.externalDocs.toSimple(),
        operationId = operation.operationId,
        parameters = operation.parameters.toSimple(::toSimple),
        requestBody = operation.requestBody?.let(::toSimple),
        responses = operation.responses.toSimple(),
        callbacks = operation.callbacks.toSimple(::toSimple),
        deprecated = operation.deprecated,
        security = operation.security?.toSimple(),
        servers = operation.servers.toSimple(::toSimple),
        extensions = operation.extensions.toSimple()
    )
