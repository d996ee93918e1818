package de.garrovel.openapi.simple.util

import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.common.util.OperationMethod
import de.garrovel.openapi.simple.entity.Operation
import de.garrovel.openapi.simple.entity.PathItem

data class OperationInfo(
    val path: Path,
    val pathItem: PathItem,
    val operation: Operation,
    val operationMethod: OperationMethod
) {
    companion object {
        /**
         * One entry per operation, sorted by operationId so the order is stable.
         */
        operator fun invoke(path: Path, pathItem: PathItem): List<OperationInfo> {
            return pathItem.operations.map { (operationMethod, operation) ->
                OperationInfo(path, pathItem, operation, operationMethod)
            }.sortedBy { it.operationId }
        }
    }

    /**
     * Falls back to an id derived from path and method when the operation declares none.
     */
    val operationId = operation.operationId ?: path.toOperationId(operationMethod)
}
