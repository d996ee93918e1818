/*
 * Builds a map key object from its JSON field name through the factory passed in.
 */
package de.garrovel.openapi.jackson

import com.fasterxml.jackson.databind.DeserializationContext

abstract class KeyDeserializer<K : Key>(
        val factory: (String) -> K
) : com.fasterxml.jackson.databind.KeyDeserializer() {
    override fun deserializeKey(key: String?, ctxt: DeserializationContext?): Any = factory(key!!)
}
