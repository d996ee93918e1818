package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.OpenApi
import de.garrovel.openapi.entity.PathItem

/**
 * Gives every operation of the document the operationId prefixOperationId(name, id); an operation
 * without an operationId keeps none.
 */
fun OpenApi.prefixOperationIds(name: String, prefixOperationId: (String, String) -> String): OpenApi =
    updatePathItems(PathItemsPrefixer(prefixOperationId, name))

/**
 * Replaces every tag of every operation with patchTag(name, tag); operations without tags keep none.
 */
fun OpenApi.patchTags(name: String, patchTag: (String, String) -> String): OpenApi =
    updatePathItems(PathItemsTagsPatcher(patchTag, name))

/**
 * Replaces every path key with patchPath(name, key); when two keys patch to the same one, the later
 * path item wins.
 */
fun OpenApi.patchPaths(name: String, patchPath: (String, String) -> String): OpenApi =
    updatePathItems(PathKeyPatcher(patchPath, name))

/**
 * A document without paths, or without path items, is returned as it is.
 */
private fun OpenApi.updatePathItems(updater: (Map<String, PathItem>) -> Map<String, PathItem>): OpenApi =
    updatePathsField { field -> field.map { it?.updatePathItems(updater) } }
