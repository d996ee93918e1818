/*
 * Tests the simple model's Schema. schemaRef builds a component reference from a Kotlin type. The
 * true, inline-schema and reference forms of additionalProperties survive a Jackson write-and-read
 * round trip. The value false is read as the schema that admits nothing.
 */
package de.garrovel.openapi.simple

import com.fasterxml.jackson.databind.ObjectMapper
import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.simple.entity.Schema
import de.garrovel.openapi.simple.entity.SchemaReference
import de.garrovel.openapi.simple.types.AdditionalPropertiesBoolean
import de.garrovel.openapi.simple.types.AdditionalPropertiesSchema
import de.garrovel.openapi.simple.util.schemaRef
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

class SchemaTest {
    /**
     * This empty class is used only for its name in schemaRef.
     */
    class Pet

    private val mapper = ObjectMapper()

    @Test
    fun `a schema reference points at the named schema in the components`() {
        // Only the simple class name Pet follows #/components/schemas/; the name of the enclosing
        // test class does not appear.
        assertEquals(SchemaReference("#/components/schemas/Pet"), schemaRef<Pet>())
    }

    @Test
    fun `additionalProperties true, a schema or a reference is written and read back`() {
        val schema = Schema(
            type = SchemaType.Object,
            properties = mapOf(
                "any" to Schema(additionalProperties = AdditionalPropertiesBoolean),
                "counts" to Schema(additionalProperties = AdditionalPropertiesSchema(Schema(type = SchemaType.Integer))),
                "pets" to Schema(additionalProperties = AdditionalPropertiesSchema(schemaRef<Pet>())),
            )
        )
        val json = mapper.writeValueAsString(schema)
        // AdditionalPropertiesBoolean is written as the JSON literal true.
        assertContains(json, "\"additionalProperties\":true")
        // A reference inside AdditionalPropertiesSchema is written as a bare $ref object, without
        // a wrapper.
        assertContains(json, "\"additionalProperties\":{\"\$ref\":\"#/components/schemas/Pet\"}")
        // Reading back gives an equal Schema, so all three additionalProperties forms are restored
        // to their own types.
        assertEquals(schema, mapper.readValue(json, Schema::class.java))
    }

    @Test
    fun `additionalProperties false reads as the schema that admits nothing`() {
        // The value false has no form of its own in this model, so it becomes a schema whose not
        // is the empty Schema().
        assertEquals(
            AdditionalPropertiesSchema(Schema(not = Schema())),
            mapper.readValue("""{"additionalProperties": false}""", Schema::class.java).additionalProperties
        )
    }
}
