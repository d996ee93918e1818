/*
 * Writes a key object as a JSON field name from its key property; a null key passes null to the
 * generator.
 */
package de.garrovel.openapi.jackson

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

abstract class KeySerializer<K : Key?>(
        clazz: Class<K>
) : StdSerializer<K>(clazz) {
    override fun serialize(value: K?, gen: JsonGenerator?, provider: SerializerProvider?) {
        gen!!.writeFieldName(value?.key)
    }
}
