/*
 * Applies operation id prefixing across a whole map of path items, handing every operation of each
 * item to OperationPrefixer, which in turn calls OperationIdPrefixer.
 */
package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.PathItem
import de.garrovel.openapi.tools.updateOperations

/**
 * prefixOperationId receives the fixed name first and the existing operation id second.
 */
internal class PathItemsPrefixer(private val prefixOperationId: (String, String) -> String, private val name: String) : (Map<String, PathItem>) -> Map<String, PathItem> {
    /**
     * Path keys are kept; every item has its operations' ids
     * prefixed.
     */
    override fun invoke(pathItems: Map<String, PathItem>): Map<String, PathItem> = pathItems.mapValues { (_, v) ->
        v.updateOperations {
            OperationPrefixer(prefixOperationId, name)(it)
        }
    }
}
