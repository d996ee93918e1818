/*
 * Turns an entity back into JSON by choosing one output form per value: null, the literal true for
 * an AdditionalPropertiesBoolean, a JsonWrapper's key, the descriptor's stored JSON node, or a
 * form built from the descriptor's flattened fields and entity map.
 */
package de.garrovel.openapi.parser.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.parser.entity.AdditionalPropertiesBoolean
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.field.getFields
import de.garrovel.openapi.jackson.Parser

abstract class EntitySerializer<E : Entity>(
    clazz: Class<E>,
    val parser: Parser<E>,
) : StdSerializer<E>(clazz) {
    override fun serialize(value: E?, gen: JsonGenerator?, provider: SerializerProvider?) {
        if (value == null) {
            gen!!.writeNull()
        } else if (value is AdditionalPropertiesBoolean) {
            gen!!.writeObject(true)
        } else if (value is JsonWrapper) {
            gen!!.writeObject(value.key)
        } else {
            val entityDescriptor = value.entityDescriptor
            entityDescriptor.jsonNode?.let { jsonNode ->
                if (jsonNode.isDefined()) {
                    gen!!.writeObject(jsonNode.getOrNull())
                } else {
                    // A stored node that is not defined is written as an empty object rather than
                    // being left out.
                    gen!!.writeStartObject()
                    gen.writeEndObject()
                }
            } ?: run {
                val nonMapFlattened = entityDescriptor.flatten.getFields().filter { it !is Map<*, *> }

                // With no non-map flattened field, the entity map is written with the keys named
                // in order first. With exactly one, that field alone is written in place of the
                // object.
                when (nonMapFlattened.size) {
                    0 -> gen!!.writeObject(
                        entityDescriptor.entityMap.sorted(entityDescriptor.order)
                    )
                    1 -> gen!!.writeObject(nonMapFlattened.first())
                    else -> TODO()
                }
            }
        }
    }
}
