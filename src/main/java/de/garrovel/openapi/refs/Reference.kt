/*
 * Models a \$ref pointer to an entity of type R and maps it to and from a JSON object with one
 * \$ref key. The deserializer reads the whole node as a tree and takes the \$ref string from it.
 * Because the target type is not known while parsing, it builds the Reference with type
 * Referenceable.
 */
package de.garrovel.openapi.refs

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

@JsonSerialize(using = Reference.Companion.Serializer::class)
@JsonDeserialize(using = Reference.Companion.Deserializer::class)
data class Reference<R : Referenceable>(
    val _ref: Field<String>
) : ReferenceOrInstance<R> {

    val ref = _ref.getOrNull()

    /**
     * An absent ref is parsed as an empty string, so parsedReference is always built.
     */
    val parsedReference: ParsedReference = ParsedReference(ref.orEmpty())

    companion object {
        // Lets callers build a Reference from a plain string, which is wrapped in a Field.
        operator fun <R : Referenceable> invoke(ref: String) = Reference<R>(Field(ref))

        class Serializer : StdSerializer<Reference<*>>(Reference::class.java) {
            override fun serialize(value: Reference<*>?, gen: JsonGenerator?, provider: SerializerProvider?) {
                // Writes {"\$ref": ref}, and a missing ref comes out as a null value.
                gen!!.writeObject(mapOf("\$ref" to value!!.ref))
            }
        }

        class Deserializer : StdDeserializer<Reference<*>>(Reference::class.java) {
            override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Reference<*> {
                val json: JsonNode = p!!.codec!!.readTree(p)!!
                val obj = Wrapper(json)
                val ref = obj["\$ref"].getString().getOrError()
                return Reference<Referenceable>(ref)
            }
        }
    }
}
