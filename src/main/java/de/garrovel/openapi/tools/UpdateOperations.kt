package de.garrovel.openapi.tools

import de.garrovel.openapi.entity.Operation
import de.garrovel.openapi.entity.OperationType
import de.garrovel.openapi.entity.PathItem

/**
 * Applies the updater to each operation the path item holds; a null result removes that operation.
 */
fun PathItem.updateOperations(updater: (Operation?) -> Operation?): PathItem =
    OperationType.set(this, OperationType(this).mapNotNull { (type, operation) -> updater(operation)?.let { type to it } }.toMap())
