/*
 * Removes the API endpoints that a predicate rejects, walking from the OpenApi down through Paths
 * and each path item to its operations. Path items left with no operations are dropped. An OpenApi
 * without paths is returned unchanged.
 */
package de.garrovel.openapi.tools

import de.garrovel.openapi.entity.OpenApi
import de.garrovel.openapi.entity.Operation
import de.garrovel.openapi.entity.OperationType
import de.garrovel.openapi.entity.PathItem
import de.garrovel.openapi.entity.Paths
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.takeUnlessEmpty

fun OpenApi.filterApiEndpoints(
    filter: (String, OperationType, Operation?) -> Boolean
): OpenApi =
    paths?.filterApiEndpoints(filter)?.let(this::setPaths) ?: this

/**
 * Keeps just the one endpoint matching both path and operation type.
 */
fun OpenApi.filterApiEndpoints(
    path: String,
    operationType: OperationType
): OpenApi =
    filterApiEndpoints { filterPath, filterOperationType, _ ->
        path == filterPath && operationType == filterOperationType
    }

fun Paths.filterApiEndpoints(
    filter: (String, OperationType, Operation?) -> Boolean
): Paths =
    copy(
        _pathItems = _pathItems.flatMap { pathItems ->
            Field.unsetIfNull(pathItems?.filterApiEndpoints(filter))
        }
    )

fun Map<String, PathItem>.filterApiEndpoints(
    filter: (String, OperationType, Operation?) -> Boolean
): Map<String, PathItem>? =
    mapNotNull { (path, pathItem) ->
        pathItem.filterApiEndpoints {
            filter(
                path,
                it,
                it.get(pathItem)
            )
        }?.let { path to it }
    }.toMap().takeUnlessEmpty()

/**
 * Returns null when no operation survives, so the caller drops the whole path.
 */
fun PathItem.filterApiEndpoints(
    filter: (OperationType) -> Boolean
) = OperationType(this)
    .filterKeys { filter(it) }
    .let { OperationType.set(this, it) }
    .takeIf(OperationType::hasOperations)
