/*
 * Narrows an OpenApi to the operations a predicate accepts, copying it one level at a time:
 * OpenApi takes new Paths, Paths rebuilds each PathItem, and each PathItem clears the operations
 * that were rejected. Path items left with no operations are removed, so the result holds only
 * paths that still serve some method.
 */
package de.garrovel.openapi.simple.util

import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.common.util.OperationMethod
import de.garrovel.openapi.simple.entity.OpenApi
import de.garrovel.openapi.simple.entity.PathItem
import de.garrovel.openapi.simple.entity.Paths

/**
 * This is a plain string prefix test, so "/users" also keeps "/usersettings".
 */
fun OpenApi.filterApiEndpointsStartsWith(path: Path) = filterApiEndpoints { operationInfo -> operationInfo.path.path.startsWith(path.path) }
fun OpenApi.filterApiEndpoints(path: Path, operationMethod: OperationMethod): OpenApi {
    return filterApiEndpoints { operationInfo -> operationInfo.path==path && operationInfo.operationMethod==operationMethod }
}
fun OpenApi.filterApiEndpoints(filter: (OperationInfo) -> Boolean): OpenApi {
    return copy(
        paths = paths.filterApiEndpoints(filter)
    )
}
fun Paths.filterApiEndpoints(filter: (OperationInfo) -> Boolean): Paths {
    return copy(
        pathItems = pathItems.mapNotNull { (path, pathItem) ->
            val filtered = pathItem.filterApiEndpoints(path, filter)
            // drop path items that have no operations left
            if (filtered.operations.isEmpty()) null else path to filtered
        }.toMap()
    )
}

/**
 * Folds starting from the unfiltered item and sets each rejected method to null. The predicate
 * always sees the original item, not the partly cleared accumulator.
 */
fun PathItem.filterApiEndpoints(path: Path, filter: (OperationInfo) -> Boolean): PathItem = this.operations.toList().fold(this) { acc, (operationMethod, operation) ->
    val operationInfo = OperationInfo(path, this, operation, operationMethod)
    if (filter(operationInfo)) {
        acc
    } else {
        acc.setOperation(operationMethod, null)
    }
}
