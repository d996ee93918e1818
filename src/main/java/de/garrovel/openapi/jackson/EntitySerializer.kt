/*
 * Writes an entity back to JSON, choosing the output from its descriptor. Null becomes JSON null
 * and an AdditionalPropertiesBoolean becomes a literal true. When the descriptor has a jsonNode
 * field, that node is written, or an empty object if the field is not defined. Otherwise the
 * entity map is written with sorted keys, unless exactly one non-map flattened field exists, which
 * is written in its place.
 */
package de.garrovel.openapi.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

import de.garrovel.openapi.entity.AdditionalPropertiesBoolean
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.field.getFields

abstract class EntitySerializer<E : Entity>(
        clazz: Class<E>,
        val parser: Parser<E>
) : StdSerializer<E>(clazz) {
    override fun serialize(value: E?, gen: JsonGenerator?, provider: SerializerProvider?) {
        if (value == null) {
            gen!!.writeNull()

        } else if (value is AdditionalPropertiesBoolean) {
            gen!!.writeObject(true)

        } else {
            val entityDescriptor: EntityDescriptor = value.entityDescriptor

            val entityJson: Field<*>? = entityDescriptor.jsonNode
            if (entityJson != null) {
                if (entityJson.isDefined()) {
                    gen!!.writeObject(entityJson.getOrNull())

                } else {
                    gen!!.writeStartObject()
                    gen.writeEndObject()
                }

            } else {

                // Map fields are dropped here so the count below only sees non-map values.
                val flattenFields: List<Any?> = entityDescriptor.flatten
                        .getFields()
                        .filter { it !is Map<*, *> }

                when (flattenFields.size) {

                    0 -> {
                        // Keys sorted by their string form give a stable output order.
                        gen!!.writeObject(entityDescriptor.entityMap.sorted())
                    }

                    1 -> {
                        gen!!.writeObject(flattenFields.first())
                    }

                    else -> TODO()
                }
            }
        }
    }
}
