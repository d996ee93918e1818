/*
 * Separates extension entries from a wrapped JSON object before parsing. The parser receives a
 * wrapper without those keys, the extensions as their own field and the original field order. With
 * no extensions, it gets the wrapper unchanged and an unset field.
 */
package de.garrovel.openapi.parser.jackson

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.parser.entity.Extension
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

fun <E : Entity> extensionParser(
    wrapper: Wrapper,
    parser: (Wrapper, Field<Map<String, Extension>>, Set<String>) -> E
): E {
    val extensions = wrapper.extensions.getOrNull()
    return if (extensions == null) {
        parser(wrapper, Field.unset(), wrapper.fieldOrder)
    } else {
        // Deep-copying means removing the keys leaves the caller's node untouched.
        val node = wrapper.jsonNodeField.getOrError().deepCopy<JsonNode>()
        val objectNode = (node as ObjectNode)
        extensions.keys.forEach { objectNode.remove(it) }
        parser(Wrapper(objectNode), Field(extensions), wrapper.fieldOrder)
    }
}
