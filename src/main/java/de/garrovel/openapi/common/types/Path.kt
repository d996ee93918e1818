/*
 * Wraps a path string so Jackson can write it as a map key and build it back from text. The key is
 * simply the path string.
 */
package de.garrovel.openapi.common.types

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.common.jackson.JsonWrapperCompanion

/**
 * keyUsing applies this Serializer where a Path is used as a map key.
 */
@JsonSerialize(keyUsing = Path.Companion.Serializer::class)
@JsonDeserialize(using = Path.Companion.Deserializer::class)
data class Path(
    /**
     * The path relative to the servers data
     */
    val path: String,
) : JsonWrapper {
    override val key: String = path

    /**
     * The constructor is the factory, so any string, empty or not, becomes a Path unchecked.
     */
    companion object : JsonWrapperCompanion<Path>(::Path, Path::class.java) {
        class Serializer : AbstractSerializer()
        class Deserializer : AbstractDeserializer()
    }
}
