package de.garrovel.openapi.common.jackson

import com.fasterxml.jackson.core.JsonGenerationException
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * Companion base of a [JsonWrapper] type: builds values from their key and reads and writes them
 * through it.
 */
abstract class JsonWrapperCompanion<T : JsonWrapper>(
    private val factory: (String) -> T,
    private val clazz: Class<T>,
) {
    operator fun invoke(key: String): T = factory(key)

    /**
     * Serves as value serializer and as key serializer: where an object expects a field name, the
     * key is written as the name. The generator keeps no public flag for that state, but it refuses
     * a field name where a value is due without writing anything.
     */
    open inner class AbstractSerializer : StdSerializer<T>(clazz) {
        override fun serialize(value: T, gen: JsonGenerator, provider: SerializerProvider) {
            if (gen.outputContext.inObject()) {
                try {
                    return gen.writeFieldName(value.key)
                } catch (expectingValue: JsonGenerationException) {
                    // a value is due: written below
                }
            }
            gen.writeString(value.key)
        }
    }

    open inner class AbstractDeserializer : StdDeserializer<T>(clazz) {
        override fun deserialize(p: JsonParser, ctxt: DeserializationContext): T = factory(p.valueAsString)
    }
}
