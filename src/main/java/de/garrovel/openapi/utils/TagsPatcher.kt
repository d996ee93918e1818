/*
 * Runs each tag through patchTag with the fixed name, keeping list order; a null tag list stays
 * null.
 */
package de.garrovel.openapi.utils

internal class TagsPatcher(private val patchTag: (String, String) -> String, private val name: String) : (List<String>?) -> List<String>? {
    override fun invoke(tags: List<String>?): List<String>? = tags?.mapNotNull { tag ->
        tag?.let { patchTag(name, it) }
    }
}
