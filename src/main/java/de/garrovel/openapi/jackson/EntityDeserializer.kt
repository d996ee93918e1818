/*
 * Reads the current JSON value as a tree and hands that tree to the parser given at construction,
 * so subclasses only bind the entity class.
 */
package de.garrovel.openapi.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.ObjectCodec
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

import de.garrovel.openapi.entity.Entity

abstract class EntityDeserializer<E : Entity>(
        clazz: Class<E>,
        val parser: Parser<E>
) : StdDeserializer<E>(clazz) {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): E {
        val codec: ObjectCodec = p!!.codec!!
        // Consumes the entire value, nested content included, before parsing starts.
        val node: JsonNode = codec.readTree(p)!!

        return parser.parseJsonNode(node)
    }
}
