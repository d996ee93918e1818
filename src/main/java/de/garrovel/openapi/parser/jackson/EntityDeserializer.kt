/*
 * Adapts a Parser to Jackson's deserializer API by reading the current JSON value as a tree and
 * returning whatever the parser builds from that tree.
 */
package de.garrovel.openapi.parser.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.jackson.Parser

abstract class EntityDeserializer<E : Entity>(
    clazz: Class<E>,
    val parser: Parser<E>,
) : StdDeserializer<E>(clazz) {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): E {
        val node = p!!.codec!!.readTree<JsonNode>(p)!!
        return parser.parseJsonNode(node)
    }
}
