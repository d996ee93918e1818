package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.PathItem
import de.garrovel.openapi.tools.updateOperations

internal class PathItemsTagsPatcher(private val patchTag: (String, String) -> String, private val name: String) : (Map<String, PathItem?>) -> Map<String, PathItem?> {
    /**
     * Path keys are kept and null path items stay null; other items have their operations' tags
     * patched.
     */
    override fun invoke(pathItems: Map<String, PathItem?>): Map<String, PathItem?> = pathItems.mapValues { (_, v) ->
        v?.updateOperations {
            OperationTagsPatcher(patchTag, name)(it)
        }
    }
}
