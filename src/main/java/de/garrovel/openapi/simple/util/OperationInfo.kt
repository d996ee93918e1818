/*
 * Describes each operation by its path, item and method, and derives an operation id when the spec
 * gives none. The companion invoke lists one item's operations. getOperations flattens every path
 * into one list sorted by id. toOperationId builds the fallback id from the path text and the
 * method.
 */
package de.garrovel.openapi.simple.util

import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.common.util.OperationMethod
import de.garrovel.openapi.simple.entity.OpenApi
import de.garrovel.openapi.simple.entity.Operation
import de.garrovel.openapi.simple.entity.PathItem

data class OperationInfo(
    val path: Path,
    val pathItem: PathItem,
    val operation: Operation,
    val operationMethod: OperationMethod
) {
    companion object {
        operator fun invoke(path: Path, pathItem: PathItem): List<OperationInfo> {
            return pathItem.operations.map { (operationMethod, operation) ->
                OperationInfo(path, pathItem, operation, operationMethod)
            }.sortedBy { it.operationId }
        }
    }

    /**
     * Falls back to a derived id, so sorting always has a non-null key.
     */
    val operationId = operation.operationId ?: path.toOperationId(operationMethod)
}

fun OpenApi.getOperations(): List<OperationInfo> = this.paths.pathItems
    .flatMap { (path, pathItem) ->
        OperationInfo(path, pathItem)
    }.sortedBy { it.operationId }

/**
 * Lists the methods in a fixed order and skips the absent ones; toMap keeps that order.
 */
fun PathItem.getOperations(): Map<OperationMethod, Operation> = mapOf(
    OperationMethod.Get to this.get,
    OperationMethod.Put to this.put,
    OperationMethod.Post to this.post,
    OperationMethod.Delete to this.delete,
    OperationMethod.Options to this.options,
    OperationMethod.Head to this.head,
    OperationMethod.Patch to this.patch,
    OperationMethod.Trace to this.trace,
).mapNotNull { (type, operation) -> operation?.let { type to it } }.toMap()

/**
 * Example: "/users/{userId}/GET-ALL?active=true" gives "usersUserIdGetAll", then "activetrue",
 * then the method name with its first letter capitalized. The appended empty strings keep the
 * destructuring valid when the path has no "?".
 */
fun Path.toOperationId(method: OperationMethod): String {
    // Split the path at the '?'
    val (leftSide, rightSide) = this.path.split("?", limit = 2) + listOf("", "")

    // Process the left side
    val leftProcessed = leftSide.split("/").joinToString("") { part ->
        if (part.startsWith("{") && part.endsWith("}")) {
            part.drop(1).dropLast(1).replaceFirstChar { it.uppercaseChar() }
        } else {
            part.split(" ", "-", ".", "_", "=").joinToString("") { elem ->
                if (elem.all { it.isUpperCase() }) {
                    // All-caps words like GET become Get. Other words keep their inner case, so
                    // userId gives UserId.
                    elem.lowercase().replaceFirstChar { it.uppercaseChar() }
                } else {
                    elem.replaceFirstChar { it.uppercaseChar() }
                }
            }.replaceFirstChar { it.uppercaseChar() }
        }
    }.replaceFirstChar { it.lowercaseChar() }

    // Process the right side
    val rightProcessed = rightSide.replace("=", "").replace("&", "")

    // Combine them
    return "$leftProcessed$rightProcessed${
        method.name.replaceFirstChar { it.uppercaseChar() }
    }"
}
