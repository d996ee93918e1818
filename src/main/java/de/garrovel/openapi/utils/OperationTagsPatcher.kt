/*
 * Patches the tags of one operation: a null operation comes back null, otherwise its tag list goes
 * through a TagsPatcher with the same function and name.
 */
package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.Operation

internal class OperationTagsPatcher(private val patchTag: (String, String) -> String, private val name: String) : (Operation?) -> Operation? {
    override fun invoke(operation: Operation?): Operation? = operation?.updateTags {
        TagsPatcher(patchTag, name)(it)
    }
}
