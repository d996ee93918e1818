/*
 * Renames each path key to patchPath(name, key) and leaves the path items themselves untouched.
 */
package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.PathItem

internal class PathKeyPatcher(private val patchPath: (String, String) -> String, private val name: String) : (Map<String, PathItem>) -> Map<String, PathItem> {
    /**
     * If two keys patch to the same string, mapKeys keeps the later entry's item and the earlier
     * one is lost.
     */
    override fun invoke(pi: Map<String, PathItem>): Map<String, PathItem> = pi.mapKeys {
        patchPath(name, it.key)
    }
}
