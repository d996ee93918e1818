/*
 * Maps the six Schema Object type keywords to enum entries; the companion finds an entry by its
 * exact key and passes that lookup, together with the class, to the shared wrapper companion
 * behind the annotated serializer and deserializer.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * Schema Object type: The value MUST be one of "string", "number", "integer", "boolean", "array" or "object".
 */
@JsonSerialize(using = SchemaType.Companion.Serializer::class)
@JsonDeserialize(using = SchemaType.Companion.Deserializer::class)
enum class SchemaType(override val key: String) : JsonWrapper {
    Array("array"),
    Boolean("boolean"),
    Integer("integer"),
    Number("number"),
    Object("object"),
    String("string");

    companion object : JsonWrapperCompanion<SchemaType>({ it -> Companion.fromString(it) }, SchemaType::class.java) {
        // Built once from entries, so lookups are exact and case-sensitive: "array" finds Array,
        // but "Array" finds nothing.
        val byKey = SchemaType.entries.associateBy { it.key }

        // Qualified as kotlin.String because the entry String declared above shadows the plain
        // name inside this enum.
        fun fromString(value: kotlin.String): SchemaType {
            return byKey[value] ?: throw IllegalArgumentException("Unknown SchemaType value: $value")
        }

        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }
}
