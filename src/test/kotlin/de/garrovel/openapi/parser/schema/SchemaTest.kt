/*
 * Tests the parser's Schema model through text round trips. JSON text is read into a tree with a
 * plain Jackson ObjectMapper, turned into a Schema by Schema.parseJsonNode, and written back with
 * the same mapper. The result is then compared as a string, so key order and number formatting
 * both count. Further cases cover merge, the fluent set/add/unset/update builder, and empty
 * DefaultJson and XML values.
 */
package de.garrovel.openapi.parser.schema

import com.fasterxml.jackson.databind.ObjectMapper
import de.garrovel.openapi.parser.entity.DefaultJson
import de.garrovel.openapi.parser.entity.Schema
import de.garrovel.openapi.parser.entity.XML
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class SchemaTest {
    private val mapper = ObjectMapper()

    /**
     * parseJsonNode takes the already parsed tree, not the text, and parse and write share one
     * mapper.
     */
    private fun parse(json: String): Schema = Schema.parseJsonNode(mapper.readTree(json))

    private fun write(value: Any): String = mapper.writeValueAsString(value)

    /**
     * Each side is parsed on its own into a full Schema, and the left one is the receiver of
     * merge.
     */
    private fun merged(left: String, right: String): String = write(parse(left).merge(parse(right)))

    @Test
    fun `reading and writing back keeps keys and values in document order`() {
        // The expected output is this literal itself, so it packs in nearly every keyword: an x-
        // extension key, $ref entries, both the boolean and the schema form of
        // additionalProperties, and a fractional multipleOf. ${'$'} puts a literal dollar sign
        // into the raw string.
        val json = """{"type":"object","title":"Pet","x-kind":"pet","required":["id"],""" +
            """"properties":{"id":{"type":"integer","format":"int64","minimum":1,"default":0,"example":5},""" +
            """"tags":{"type":"array","items":{"${'$'}ref":"#/components/schemas/Tag"},"uniqueItems":true},""" +
            """"meta":{"additionalProperties":true},"map":{"additionalProperties":{"type":"string"}},""" +
            """"refs":{"additionalProperties":{"${'$'}ref":"#/components/schemas/Tag"}},""" +
            """"kind":{"enum":["cat","dog"],"nullable":true,"readOnly":true}},""" +
            """"allOf":[{"${'$'}ref":"#/components/schemas/Base"}],"oneOf":[{"type":"string"}],""" +
            """"anyOf":[{"type":"number","multipleOf":0.5}],"not":{"type":"boolean"},""" +
            """"discriminator":{"propertyName":"kind","mapping":{"cat":"#/components/schemas/Cat"}},""" +
            """"xml":{"name":"pet"},"externalDocs":{"url":"https://example.com"},"deprecated":true}"""

        // This is string equality rather than tree equality, so a key written back in another
        // position fails the test.
        assertEquals(json, write(parse(json)))
    }

    @Test
    fun `merge lets the right scalar win, concatenates lists without repeats and unites required`() {
        // Worked case: title A against B gives B, and description, present only on the left,
        // survives. Required [a] plus [b, a] gives [a, b], and allOf [string] plus [string,
        // integer] keeps string once. Format, present only on the right, is added after the left's
        // keys.
        assertEquals(
            """{"title":"B","description":"kept","required":["a","b"],"allOf":[{"type":"string"},{"type":"integer"}],"format":"uuid"}""",
            merged(
                """{"title":"A","description":"kept","required":["a"],"allOf":[{"type":"string"}]}""",
                """{"title":"B","required":["b","a"],"allOf":[{"type":"string"},{"type":"integer"}],"format":"uuid"}""",
            ),
        )
    }

    @Test
    fun `merge combines properties key by key, the right value winning on a shared key`() {
        // Key a exists only on the left and c only on the right, so both are kept. The shared key
        // b ends as number.
        assertEquals(
            """{"properties":{"a":{"type":"string"},"b":{"type":"number"},"c":{"type":"boolean"}}}""",
            merged(
                """{"properties":{"a":{"type":"string"},"b":{"type":"integer"}}}""",
                """{"properties":{"b":{"type":"number"},"c":{"type":"boolean"}}}""",
            ),
        )
    }

    @Test
    fun `merge of additionalProperties merges the same kind and takes the right one of another kind`() {
        // Both sides are schemas, so their fields combine into one: type comes from the left and
        // format from the right.
        assertEquals(
            """{"additionalProperties":{"type":"string","format":"uuid"}}""",
            merged("""{"additionalProperties":{"type":"string"}}""", """{"additionalProperties":{"format":"uuid"}}"""),
        )
        // A boolean on the left and a schema on the right differ in kind, so the right schema is
        // taken whole.
        assertEquals(
            """{"additionalProperties":{"type":"string"}}""",
            merged("""{"additionalProperties":true}""", """{"additionalProperties":{"type":"string"}}"""),
        )
        // This is the reverse direction: a $ref on the left loses to true on the right.
        assertEquals(
            """{"additionalProperties":true}""",
            merged("""{"additionalProperties":{"${'$'}ref":"#/components/schemas/A"}}""", """{"additionalProperties":true}"""),
        )
    }

    @Test
    fun `additionalProperties false is written back as the schema that nothing matches, true stays true`() {
        // The value false is not kept as a boolean; it comes back as a schema whose not is the
        // empty schema.
        assertEquals(
            """{"type":"object","additionalProperties":{"not":{}}}""",
            write(parse("""{"type":"object","additionalProperties":false}""")),
        )
        assertEquals(
            """{"type":"object","additionalProperties":true}""",
            write(parse("""{"type":"object","additionalProperties":true}""")),
        )
    }

    /**
     * Each call returns the schema for the next call. setTitle followed by unsetTitle leaves no
     * title, and updateEnum gets the current list, so [a] plus b gives [a, b].
     */
    @Test
    fun `building a schema keeps the call order and add refuses to overwrite`() {
        val schema = Schema()
            .setTypeObject()
            .addRequired("id", "name")
            .addProperty("id", Schema().addTypeInteger().addFormatInt64())
            .setTitle("Pet")
            .unsetTitle()
            .addEnum("a")
            .updateEnum { it + "b" }

        // The keys come out in the order their fields were first set, and the unset title is
        // absent.
        assertEquals(
            """{"type":"object","required":["id","name"],"properties":{"id":{"type":"integer","format":"int64"}},"enum":["a","b"]}""",
            write(schema),
        )
        // setTypeObject already filled the type, and an add call only fills an absent value, so
        // this throws.
        assertFailsWith<IllegalStateException> { schema.addTypeString() }
        // The first addTitle succeeds on a schema without a title, and the second one throws.
        assertFailsWith<IllegalStateException> { schema.addTitle("A").addTitle("B") }
        assertFailsWith<IllegalStateException> { schema.addItems(Schema()).addItems(Schema()) }
    }

    @Test
    fun `an empty JSON value reads as an empty object instead of throwing`() {
        val empty = mapper.readTree("{}")

        // An empty object node passes through DefaultJson and XML and comes back as a jsonNode
        // equal to {}.
        assertEquals(empty, DefaultJson.parseJsonNode(empty).jsonNode)
        assertEquals(empty, XML.parseJsonNode(empty).jsonNode)
    }
}
