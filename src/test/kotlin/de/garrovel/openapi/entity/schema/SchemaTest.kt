/*
 * Tests the Schema entity: reading YAML into a Schema and writing it back, the merge rule for each
 * kind of field, the forms of additionalProperties, and the add, set and unset builder calls.
 * Written output is compared as a parsed tree of the toYamlString text, so comparisons are
 * structural. Every test starts from the shared Schema.empty and chains calls on it. The last test
 * shows that Schema.empty still writes as {}, so these chains return new schemas and leave it
 * unchanged.
 */
package de.garrovel.openapi.entity.schema

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.entity.AdditionalPropertiesBoolean
import de.garrovel.openapi.entity.AdditionalPropertiesSchema
import de.garrovel.openapi.entity.Schema
import de.garrovel.openapi.entity.SchemaType
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.Reference
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class SchemaTest {
    private val yaml = ObjectMapper(YAMLFactory())

    private fun read(text: String): Schema = yaml.readValue(text, Schema::class.java)

    /**
     * Writes the value with toYamlString and parses the text again, so node types come from
     * parsing, as they do for the expected trees.
     */
    private fun tree(value: Any?): JsonNode = yaml.readTree(toYamlString(value))

    /**
     * References made with the same name compare equal, which the list and map assertions below
     * depend on.
     */
    private fun ref(name: String) = Reference<Schema>("#/components/schemas/$name")

    @Test
    fun `reading and writing a schema keeps its values`() {
        // The text uses every schema keyword this model covers. The ${'$'} template yields a
        // literal $, because a bare $ref would be read as a string template.
        val text = """
            title: Pet
            type: object
            description: A pet
            required: [name, kind]
            discriminator:
              propertyName: kind
              mapping:
                dog: '#/components/schemas/Dog'
            xml:
              name: pet
              wrapped: true
            externalDocs:
              url: https://example.com/pet
            x-entity:
              table: pets
            additionalProperties: true
            properties:
              name:
                type: string
                format: uuid
                minLength: 1
                maxLength: 10
                pattern: '^[a-z]+$'
                example: tom
                nullable: true
              age:
                type: integer
                format: int32
                minimum: 0
                maximum: 99
                exclusiveMaximum: true
                multipleOf: 1
                default: 0
              flag:
                type: boolean
                readOnly: true
                deprecated: true
                default: false
              kind:
                type: string
                enum: [dog, cat]
                writeOnly: true
              tags:
                type: array
                items:
                  ${'$'}ref: '#/components/schemas/Tag'
                minItems: 1
                maxItems: 5
                uniqueItems: true
              labels:
                type: object
                additionalProperties:
                  type: string
                minProperties: 1
                maxProperties: 3
              links:
                additionalProperties:
                  ${'$'}ref: '#/components/schemas/Link'
              choice:
                allOf:
                  - ${'$'}ref: '#/components/schemas/Base'
                  - type: object
                oneOf:
                  - type: string
                  - type: number
                anyOf:
                  - type: integer
                not:
                  type: boolean
        """.trimIndent()

        val schema = read(text)

        // The boolean type maps to the constant boolean_. The property is an inline schema, so it
        // is held as an Instance.
        assertEquals(SchemaType.boolean_, (schema.properties!!["flag"] as Instance).referenced.getType())
        // The whole written tree must equal the input tree, so no keyword is lost or changed.
        assertEquals(yaml.readTree(text), tree(schema))
    }

    @Test
    fun `merge takes incoming scalars and never lets null override`() {
        val current = Schema.empty.setTitle("a").setMaximum(5).setDescription("d").setTypeString()
        // maximum is set to an explicit null on the incoming side. description is not set there at
        // all.
        val incoming = Schema.empty.setTitle("b").setMaximum(null).setTypeInteger()

        val merged = current.merge(incoming)

        // title b and type integer come from the incoming side. maximum stays 5, because the
        // incoming null does not override it. description d stays because the incoming side lacks
        // it.
        assertEquals("b", merged.title)
        assertEquals(5, merged.maximum)
        assertEquals("d", merged.description)
        assertEquals(SchemaType.integer, merged.getType())
    }

    @Test
    fun `merge concatenates lists without repeats and unites sets`() {
        val current = Schema.empty.setAllOf(listOf(ref("A"), ref("B"))).setOneOf(listOf(ref("A")))
            .setAnyOf(listOf(ref("A"), ref("B"))).setRequired(setOf("x")).setEnum(setOf("p"))
        val incoming = Schema.empty.setAllOf(listOf(ref("B"), ref("C"))).setOneOf(listOf(ref("A"), ref("C")))
            .setAnyOf(listOf(ref("B"), ref("C"))).setRequired(setOf("x", "y")).setEnum(setOf("q"))

        val merged = current.merge(incoming)

        // Lists keep the current order and append only new items: [A, B] merged with [B, C] gives
        // [A, B, C], and [A] merged with [A, C] gives [A, C].
        assertEquals(listOf(ref("A"), ref("B"), ref("C")), merged.getAllOf())
        assertEquals(listOf(ref("A"), ref("C")), merged.getOneOf())
        assertEquals(listOf(ref("A"), ref("B"), ref("C")), merged.anyOf)
        // Sets are united: {x} with {x, y} gives {x, y}, and {p} with {q} gives {p, q}.
        assertEquals(setOf("x", "y"), merged.required)
        assertEquals(setOf("p", "q"), merged.enum)
    }

    @Test
    fun `merge combines properties and nested entities`() {
        val current = read(
            """
            properties: {a: {type: string}, b: {type: string}}
            xml: {name: pet, wrapped: true}
            discriminator: {propertyName: kind, mapping: {dog: '#/Dog'}}
            """.trimIndent()
        )
        val incoming = read(
            """
            properties: {b: {type: integer}, c: {type: boolean}}
            xml: {name: animal}
            discriminator: {mapping: {cat: '#/Cat'}}
            """.trimIndent()
        )

        val merged = current.merge(incoming)

        // Property b is merged as a schema, so its type becomes integer. xml takes name animal and
        // keeps wrapped: true. discriminator keeps propertyName and unites the mappings.
        assertEquals(
            yaml.readTree(
                """
                properties: {a: {type: string}, b: {type: integer}, c: {type: boolean}}
                xml: {name: animal, wrapped: true}
                discriminator: {propertyName: kind, mapping: {dog: '#/Dog', cat: '#/Cat'}}
                """.trimIndent()
            ),
            tree(merged)
        )
        // Existing property keys keep their order and the new key c is appended.
        assertEquals(listOf("a", "b", "c"), merged.properties!!.keys.toList())
    }

    @Test
    fun `additionalProperties true merged with a schema takes the schema, two schemas merge`() {
        val inner = AdditionalPropertiesSchema(Field(Schema.empty.setTypeString()))
        val withTrue = Schema.empty.setAdditionalProperties(AdditionalPropertiesBoolean)
        val withSchema = Schema.empty.setAdditionalProperties(inner)

        // additionalProperties true merged with a schema yields that schema.
        assertEquals(inner, withTrue.merge(withSchema).additionalProperties)
        // Two schemas are merged as schemas: type string from one and format uuid from the other.
        assertEquals(
            AdditionalPropertiesSchema(Field(Schema.empty.setTypeString().setFormatUuid())),
            withSchema.merge(Schema.empty.setAdditionalProperties(AdditionalPropertiesSchema(Field(Schema.empty.setFormatUuid()))))
                .additionalProperties
        )
    }

    @Test
    fun `additionalProperties false is written back as the schema that nothing matches, true stays true`() {
        // false is written back as the schema {not: {}}, which no value matches. true is written
        // back unchanged.
        assertEquals(
            yaml.readTree("{type: object, additionalProperties: {not: {}}}"),
            tree(read("{type: object, additionalProperties: false}"))
        )
        assertEquals(
            yaml.readTree("{type: object, additionalProperties: true}"),
            tree(read("{type: object, additionalProperties: true}"))
        )
    }

    @Test
    fun `add calls refuse to overwrite a value that is already set`() {
        // Each add call succeeds here because its field is not yet set on the new schema.
        val schema = Schema.empty.addTitle("a").addTypeObject().addFormatUuid().addItems(ref("A"))

        // A second add on the same field throws IllegalStateException, even for a different type
        // or format constant.
        assertFailsWith<IllegalStateException> { schema.addTitle("b") }
        assertFailsWith<IllegalStateException> { schema.addTypeString() }
        assertFailsWith<IllegalStateException> { schema.addFormatInt32() }
        assertFailsWith<IllegalStateException> { schema.addItems(ref("B")) }
    }

    @Test
    fun `add calls for properties and allOf append`() {
        val a = Schema.empty.setTypeString()
        val b = Schema.empty.setTypeInteger()

        // addProperty accepts a Schema, which is stored as an Instance, or a Reference. addAllOf
        // appends its arguments and keeps repeats, so b appears twice.
        val schema = Schema.empty.addProperty("a", a).addProperty("b", ref("B")).addAllOf(a, b).addAllOf(b)

        assertEquals(mapOf("a" to Instance(a), "b" to ref("B")), schema.properties)
        assertEquals(listOf(Instance(a), Instance(b), Instance(b)), schema.getAllOf())
    }

    @Test
    fun `set calls write their values, set to null writes null, unset leaves the key out`() {
        // The unset calls on fields that were never set change nothing. setTypeBoolean replaces
        // the string type. setTitle(null) keeps title as an explicit null, and unsetDescription
        // removes the description set just before it.
        val schema = Schema.of(_type = SchemaType.string, _enum = setOf("x")).unsetNot().unsetAllOf().unsetOneOf()
            .unsetAnyOf().setTypeBoolean().setFormatInt64().setTitle(null).setDescription("d").unsetDescription()

        // The expected tree has type, enum, format and title: null, and no key for any unset
        // field.
        assertEquals(yaml.readTree("{type: boolean, enum: [x], format: int64, title: null}"), tree(schema))
        assertEquals(yaml.readTree("{}"), tree(Schema.empty))
    }
}
