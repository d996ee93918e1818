package de.garrovel.openapi.entity

import com.fasterxml.jackson.annotation.JsonValue

/**
 * The type keyword of a Schema. The constant boolean_ stands for "boolean", the name it is read
 * from and written as.
 */
enum class SchemaType {
    array, boolean_, integer, number, `object`, string;

    @get:JsonValue
    val jsonName: String get() = name.removeSuffix("_")

    companion object {
        /**
         * Matches the JSON name exactly; an unknown name throws IllegalArgumentException.
         */
        fun from(name: String): SchemaType = entries.firstOrNull { it.jsonName == name } ?: valueOf(name)
    }
}
