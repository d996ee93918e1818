/*
 * Holds an entity given inline where a reference could also stand, and serializes it with no
 * wrapper of its own.
 */
package de.garrovel.openapi.refs

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.fasterxml.jackson.databind.ser.std.StdSerializer

@JsonSerialize(using = Instance.Companion.Serializer::class)
data class Instance<R : Referenceable>(
    val referenced: R
) : ReferenceOrInstance<R> {

    companion object {
        class Serializer : StdSerializer<Instance<*>>(Instance::class.java) {
            override fun serialize(value: Instance<*>?, gen: JsonGenerator?, provider: SerializerProvider?) {
                // Hands the entity to the generator's codec, so the entity's own serializer
                // decides the output.
                gen!!.writeObject(value!!.referenced)
            }
        }
    }
}
