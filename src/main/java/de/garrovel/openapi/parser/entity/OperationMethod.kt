/*
 * Maps each OperationMethod value to the matching PathItem property, so callers can read, set,
 * clear or test an operation by method instead of naming each property themselves.
 */
package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.common.util.OperationMethod

/**
 * The when is exhaustive over OperationMethod, so a new enum entry fails compilation until a
 * branch is added here and in unsetOperation and getOperation. The result is whatever the matching
 * setter returns.
 */
fun PathItem.setOperation(operationMethod: OperationMethod, operation: Operation?): PathItem =
  when (operationMethod) {
    OperationMethod.Get -> setGet(operation)
    OperationMethod.Put -> setPut(operation)
    OperationMethod.Post -> setPost(operation)
    OperationMethod.Delete -> setDelete(operation)
    OperationMethod.Options -> setOptions(operation)
    OperationMethod.Head -> setHead(operation)
    OperationMethod.Patch -> setPatch(operation)
    OperationMethod.Trace -> setTrace(operation)
  }

fun PathItem.unsetOperation(operationMethod: OperationMethod): PathItem =
  when (operationMethod) {
    OperationMethod.Get -> unsetGet()
    OperationMethod.Put -> unsetPut()
    OperationMethod.Post -> unsetPost()
    OperationMethod.Delete -> unsetDelete()
    OperationMethod.Options -> unsetOptions()
    OperationMethod.Head -> unsetHead()
    OperationMethod.Patch -> unsetPatch()
    OperationMethod.Trace -> unsetTrace()
  }

fun PathItem.getOperation(operationMethod: OperationMethod): Operation? =
  when (operationMethod) {
    OperationMethod.Get -> get
    OperationMethod.Put -> put
    OperationMethod.Post -> post
    OperationMethod.Delete -> delete
    OperationMethod.Options -> options
    OperationMethod.Head -> head
    OperationMethod.Patch -> patch
    OperationMethod.Trace -> trace
  }

fun PathItem.hasOperation(operationMethod: OperationMethod): Boolean = getOperation(operationMethod) != null

/**
 * Returns true as soon as any method's operation is non-null, so a PathItem with only post set
 * gives true. It returns false only when all eight are null.
 */
fun PathItem.hasOperations(): Boolean = OperationMethod.entries.any { hasOperation(it) }
