package de.garrovel.openapi.tools

import de.garrovel.openapi.entity.OpenApi
import de.garrovel.openapi.entity.Operation
import de.garrovel.openapi.entity.OperationType
import de.garrovel.openapi.entity.PathItem
import de.garrovel.openapi.entity.Paths
import de.garrovel.openapi.jackson.takeUnlessEmpty

fun OpenApi.apiEndpoints() =
    this.paths?.apiEndpoints() ?: emptyMap()

/**
 * Paths whose item has no operations are left out of the result.
 */
fun Paths.apiEndpoints(): Map<String, Map<OperationType, Operation>> =
    pathItems.mapNotNull { (path, pathItem) ->
        OperationType(pathItem).takeUnlessEmpty()?.let { path to it }
    }.toMap()
