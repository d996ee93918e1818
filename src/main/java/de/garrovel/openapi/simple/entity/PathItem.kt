/*
 * A path item with one nullable Operation per HTTP method. The operations property reads them
 * through getOperations. setOperation writes one back by method and returns a copy, leaving the
 * original item unchanged. Together they let code treat the eight method fields as one map keyed
 * by OperationMethod.
 */
package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.annotation.JsonIgnore
import de.garrovel.openapi.common.util.OperationMethod
import de.garrovel.openapi.simple.types.Extension
import de.garrovel.openapi.simple.util.Extensions
import de.garrovel.openapi.simple.util.getOperations

data class PathItem(
    val summary: String? = null,
    val description: String? = null,
    val servers: List<Server> = emptyList(),
    val parameters: List<ParameterOrRef> = emptyList(),
    val get: Operation? = null,
    val put: Operation? = null,
    val post: Operation? = null,
    val delete: Operation? = null,
    val options: Operation? = null,
    val head: Operation? = null,
    val patch: Operation? = null,
    val trace: Operation? = null,
    override val extensions: Map<String, Extension> = emptyMap(),
) : Extensions {
    /**
     * The defined operations by method, in Get…Trace order; not written.
     */
    @get:JsonIgnore
    val operations: Map<OperationMethod, Operation> get() = getOperations()

    /**
     * A copy with the operation of that method replaced; null removes it.
     */
    fun setOperation(operationMethod: OperationMethod, operation: Operation?): PathItem = when (operationMethod) {
        // The when is an expression with no else branch, so it must cover every OperationMethod; a
        // new method value will not compile until it gets a branch here.
        OperationMethod.Get -> copy(get = operation)
        OperationMethod.Put -> copy(put = operation)
        OperationMethod.Post -> copy(post = operation)
        OperationMethod.Delete -> copy(delete = operation)
        OperationMethod.Options -> copy(options = operation)
        OperationMethod.Head -> copy(head = operation)
        OperationMethod.Patch -> copy(patch = operation)
        // For example, setOperation(Trace, null) on an item holding get and trace returns an item
        // holding only get.
        OperationMethod.Trace -> copy(trace = operation)
    }
}
