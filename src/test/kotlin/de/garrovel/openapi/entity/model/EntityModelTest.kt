/*
 * Checks the entity model of an OpenAPI document against the sample resource full.yaml. The sample
 * is read once into an OpenApi value. Each test reads, writes, merges or edits that value and
 * compares the result with expected values or with a Jackson tree of the input. The sample is
 * never changed: edits return new values, as the unchanged title in the editing test shows. The
 * two mappers have two jobs: they read text into the model, and they parse text into trees for
 * comparison.
 */
package de.garrovel.openapi.entity.model

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.node.TextNode
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.entity.APIKeySecurityScheme
import de.garrovel.openapi.entity.Contact
import de.garrovel.openapi.entity.ContentType
import de.garrovel.openapi.entity.HTTPSecurityScheme
import de.garrovel.openapi.entity.HeaderStyle
import de.garrovel.openapi.entity.In
import de.garrovel.openapi.entity.Info
import de.garrovel.openapi.entity.OAuth2SecurityScheme
import de.garrovel.openapi.entity.OpenApi
import de.garrovel.openapi.entity.OpenIdConnectSecurityScheme
import de.garrovel.openapi.entity.Parameter
import de.garrovel.openapi.entity.RawExtension
import de.garrovel.openapi.entity.ResponseStatusCode
import de.garrovel.openapi.entity.SecurityScheme
import de.garrovel.openapi.entity.SecuritySchemeType
import de.garrovel.openapi.entity.Server
import de.garrovel.openapi.entity.Style
import de.garrovel.openapi.entity.Tag
import de.garrovel.openapi.entity.TagGroupsExtension
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.Reference
import de.garrovel.openapi.tools.mergeMap
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class EntityModelTest {
    /**
     * The YAML mapper reads the sample and the inline documents. The plain mapper does the JSON
     * round trips and reads JSON text back into trees.
     */
    private val yaml = ObjectMapper(YAMLFactory())
    private val json = ObjectMapper()
    /**
     * The sample has to be on the test classpath at /full.yaml. The !! turns a missing resource
     * into an immediate failure when the class is constructed.
     */
    private val text = javaClass.getResource("/full.yaml")!!.readText()
    /**
     * This has to stay below text, because property initializers run in declaration order. Moved
     * above it, read would get an uninitialised text and fail.
     */
    private val doc = read(text)

    private fun read(yamlText: String): OpenApi = yaml.readValue(yamlText, OpenApi::class.java)

    @Test
    fun `reading YAML and JSON gives every part of the document`() {
        // Converts the YAML tree to JSON text and reads that with the JSON mapper. The result must
        // equal the YAML-read model, so reading must not depend on the input format.
        assertEquals(doc, json.readValue(json.writeValueAsString(yaml.readTree(text)), OpenApi::class.java))

        assertEquals("3.0.3", doc.openapi)
        assertEquals("support@example.com", doc.info!!.contact!!.email)
        assertEquals("Apache 2.0", doc.info!!.license!!.name)
        assertIs<RawExtension>(doc.info!!.extensions["x-audience"])
        assertEquals("https://example.com/docs", doc.externalDocs!!.url)
        assertEquals(setOf("env", "basePath"), doc.servers!!.single().variables!!.keys)
        assertEquals(listOf("pets", "store"), doc.tags!!.map { it.name })
        assertEquals("https://example.com/pets", doc.tags!![0].externalDocs!!.url)
        assertEquals(2, doc.security!!.size)

        // getValue throws if the path is absent, so a change to the sample's paths fails here
        // rather than later as a null.
        val item = doc.paths!!.pathItems.getValue("/pets/{petId}")
        // The methods are checked in a fixed order, and !! requires every one of the eight to be
        // present. The options operation exists but has no operationId, hence the null in the
        // fifth slot.
        assertEquals(
            listOf("getPet", "putPet", "postPet", "deletePet", null, "headPet", "patchPet", "tracePet"),
            listOf(item.get, item.put, item.post, item.delete, item.options, item.head, item.patch, item.trace).map { it!!.operationId },
        )
        assertEquals("#/components/parameters/PetId", (item.parameters!!.single() as Reference).ref)
        val get = item.get!!
        // The three inline parameters must keep document order: query, header, cookie. A Reference
        // in this list would fail the cast to Instance.
        assertEquals(listOf(In.query, In.header, In.cookie), get.parameters!!.map { (it as Instance).referenced.`in` })
        assertEquals("#/components/requestBodies/PetBody", (get.requestBody as Reference).ref)
        val getResponses = get.responses!!.responses
        // Comparing keys.toList() makes the order matter, so responses must keep their document
        // order of 200 before default.
        assertEquals(listOf(ResponseStatusCode("200"), ResponseStatusCode("default")), getResponses.keys.toList())
        val ok = (getResponses.getValue(ResponseStatusCode("200")) as Instance).referenced
        // The header is reached through the _headers field wrapper, and !! requires that field to
        // hold a map.
        assertEquals(HeaderStyle.simple, ok._headers.getOrNull()!!.getValue("X-Rate-Limit").style)
        assertIs<Reference<*>>(get.callbacks!!.getValue("onChange"))
        assertEquals(1, get.security!!.size)
        assertEquals("https://get.example.com", get.servers!!.single().url)
        assertIs<RawExtension>(get.extensions["x-internal"])
        val body = (item.put!!.requestBody as Instance).referenced
        assertEquals(true, body.required)
        assertEquals(Style.form, body.content!!.getValue("application/json").encoding!!.getValue("photo")!!.getStyle())

        val components = doc.components!!
        // Per-kind component counts, in the listed order: 5 schemas, 1 response, 1 parameter, 2
        // examples, 1 request body, 1 header, 4 security schemes, 1 link and 1 callback.
        assertEquals(
            listOf(5, 1, 1, 2, 1, 1, 4, 1, 1),
            with(components) { listOf(schemas, responses, parameters, examples, requestBodies, headers, securitySchemes, links, callbacks) }
                .map { it!!.size },
        )
        // x-tagGroups is read into TagGroupsExtension with its own tag list. Other x- keys, such
        // as x-logo, stay RawExtension.
        assertEquals(listOf("Animals", "Shop"), assertIs<TagGroupsExtension>(doc.extensions["x-tagGroups"]).tags.map { it.name })
        assertIs<RawExtension>(doc.extensions["x-logo"])
    }

    @Test
    fun `writing gives the document back as YAML and JSON`() {
        // toString must produce the same YAML text as toYamlString, and that text must read back
        // into an equal document.
        val written = doc.toString()
        assertEquals(written, toYamlString(doc))
        assertEquals(doc, read(written))
        val jsonText = json.writeValueAsString(doc)
        assertEquals(doc, json.readValue(jsonText, OpenApi::class.java))

        // status codes, "in", styles and content types come out as their keys; only the known
        // round-trip losses (OAuth2 flows, a fractional multipleOf) are taken out of the comparison
        val expected = yaml.readTree(text)
        val actual = json.readTree(jsonText)
        // Both trees lose the same two nodes, so only those nodes are left out of the comparison.
        // If the sample moves either node, at() gives a non-object node and the cast to ObjectNode
        // fails.
        listOf(expected, actual).forEach {
            (it.at("/components/securitySchemes/oauth") as ObjectNode).remove("flows")
            (it.at("/components/schemas/Order/properties/quantity") as ObjectNode).remove("multipleOf")
        }
        // Jackson's ObjectNode equality ignores key order, so this checks content and node types,
        // not field order.
        assertEquals(expected, actual)
    }

    @Test
    fun `merging two documents combines them by the stated rules`() {
        // The second document touches each merge case once: a scalar (openapi), a nested entity
        // with extensions (info), lists (servers, tags), paths, component maps and a top-level
        // extension.
        val other = read(
            """
            openapi: 3.0.4
            info: { title: Other, x-team: b }
            servers: [ { url: "https://other.example.com" } ]
            tags: [ { name: store }, { name: admin } ]
            paths:
              /pets/{petId}: { get: { summary: Changed } }
              /admin: { get: { operationId: admin } }
            components:
              schemas: { Extra: { type: string } }
              securitySchemes: { apiKey: { type: apiKey, name: Y, in: query } }
            x-logo: { url: other }
            """.trimIndent()
        )
        // merge and mergeEntity must give the same result.
        val merged = doc.merge(other)
        assertEquals(merged, doc.mergeEntity(other))
        assertEquals("3.0.4", merged.openapi)
        assertEquals("Other", merged.info!!.title)
        // The incoming info has no contact, so the email survives: nested entities are combined
        // field by field, not replaced whole.
        assertEquals("support@example.com", merged.info!!.contact!!.email)
        // Extension maps are united, giving x-audience from this document and x-team from the
        // other.
        assertEquals(setOf("x-audience", "x-team"), merged.info!!.extensions.keys)
        // Servers add up: 1 from the sample plus 1 incoming gives 2.
        assertEquals(2, merged.servers!!.size)
        // store is in both tag lists but comes out once. So [pets, store] merged with [store,
        // admin] gives three tags, not four.
        assertEquals(listOf("pets", "store", "admin"), merged.tags!!.map { it.name })
        // Existing paths keep their place and the new /admin is appended after them.
        assertEquals(listOf("/pets/{petId}", "/store/orders", "/admin"), merged.paths!!.pathItems.keys.toList())
        val get = merged.paths!!.pathItems.getValue("/pets/{petId}").get!!
        // The operation is merged field by field: summary comes from the incoming side and
        // operationId stays from the sample.
        assertEquals("Changed" to "getPet", get.summary to get.operationId)
        // 5 sample schemas plus Extra gives 6.
        assertEquals(6, merged.components!!.schemas!!.size)
        // a reference-or-instance value is not an entity: the incoming one replaces it
        assertEquals("Y", ((merged.components!!.securitySchemes!!.getValue("apiKey") as Instance).referenced as APIKeySecurityScheme).name)
        // The raw x-logo extension is replaced by the incoming one, not combined with it.
        assertEquals(TextNode("other"), (merged.extensions.getValue("x-logo") as RawExtension).jsonNode["url"])
        // An empty OpenApi on either side of merge leaves the other document unchanged.
        assertEquals(doc, doc.merge(OpenApi()))
        assertEquals(doc, OpenApi().merge(doc))
    }

    @Test
    fun `mergeMap merges entities, lets the right side win otherwise and keeps nulls`() {
        val a = Contact().setName("a").setEmail("a@example.com")
        val b = Contact().setName("b")
        // Covers each pairing of present and null values under shared keys, plus a key only on the
        // right.
        val merged = mergeMap(
            mapOf("both" to a, "rightNull" to a, "leftNull" to null, "nulls" to null),
            mapOf("both" to b, "rightNull" to null, "leftNull" to b, "nulls" to null, "new" to b),
        )
        // both merges two Contact entities: name b from the right and email from a. rightNull
        // keeps a, because a right-hand null does not override. leftNull takes b, and nulls stays
        // null.
        assertEquals(
            mapOf("both" to Contact().setName("b").setEmail("a@example.com"), "rightNull" to a, "leftNull" to b, "nulls" to null, "new" to b),
            merged,
        )
        // Left keys come first in left order, then keys found only on the right.
        assertEquals(listOf("both", "rightNull", "leftNull", "nulls", "new"), merged.keys.toList())
        // Plain strings are not entities, so the right value replaces the left one.
        assertEquals(mapOf("k" to "right"), mapOf("k" to "left") mergeMap mapOf("k" to "right"))
    }

    @Test
    fun `editing calls set, update, unset and add fields`() {
        val edited = doc
            .setOpenapi("3.0.4")
            .updateInfo { it!!.setTitle("Renamed") }
            .unsetExternalDocs()
            .addTags(Tag().setName("admin"), Tag().setName("admin"))
            .addServers(Server().setUrl("https://x.example.com"))
            .addExtension("x-new", RawExtension().setJsonNode(TextNode("v")))
        assertEquals("3.0.4", edited.openapi)
        assertEquals("Renamed", edited.info!!.title)
        // The original doc still has its old title, so each edit call returns a changed copy.
        assertEquals("Pet Store", doc.info!!.title)
        // unset removes the field entirely, so it is no longer defined, not just null.
        assertEquals(false, edited._externalDocs.isDefined())
        // addTags appends without dropping repeats: both admin tags are kept, unlike in merge.
        assertEquals(listOf("pets", "store", "admin", "admin"), edited.tags!!.map { it.name })
        assertEquals("https://x.example.com", edited.servers!!.last().url)
        // A new extension is appended after the existing ones, keeping their order.
        assertEquals(listOf("x-tagGroups", "x-logo", "x-new"), edited.extensions.keys.toList())

        // an updater returning null leaves the field defined and null; unset takes it out
        assertEquals(true, doc.updateOpenapi { null }._openapi.isDefined())
        assertEquals(false, doc.unsetOpenapi()._openapi.isDefined())

        // setInPath fixes the parameter's in value to path.
        assertEquals(In.path, Parameter().setInPath().`in`)
        // add succeeds on a field that is not yet set.
        assertEquals(Info().setTitle("t"), OpenApi().addInfo(Info().setTitle("t")).info)
        // add throws IllegalStateException when the field already holds a value. Here that is info
        // and openapi from the sample, and in the next case a name set earlier in the same chain.
        assertFailsWith<IllegalStateException> { doc.addInfo(Info()) }
        assertFailsWith<IllegalStateException> { doc.addOpenapi("3.1.0") }
        assertFailsWith<IllegalStateException> { Tag().setName("a").addName("b") }
    }

    @Test
    fun `explicit nulls are kept through reading, writing and merging`() {
        // Explicit nulls at several depths: a top-level field, an example map entry, a response
        // entry and an extension.
        val input =
            """
            openapi: null
            paths:
              /a:
                get:
                  parameters: [ { name: p, in: query, examples: { a: null } } ]
                  responses: { '200': null }
            x-bar: null
            """.trimIndent()
        val nulls = read(input)
        // openapi counts as defined although its value is null, which keeps it apart from an
        // absent key.
        assertEquals(true, nulls._openapi.isDefined())
        assertNull(nulls.openapi)
        // Equal trees mean every null is written back as an explicit null instead of being
        // dropped.
        assertEquals(yaml.readTree(input), json.readTree(json.writeValueAsString(nulls)))
        assertEquals(nulls, nulls.merge(nulls))
    }

    @Test
    fun `empty JSON entities are read, written and merged without throwing`() {
        // Empty objects and arrays in places typed as entities, as security requirements and as
        // raw JSON values.
        val input =
            """
            security: [ {}, { apiKey: [] } ]
            paths: { /a: { get: { parameters: [ { name: p, in: query, example: {} } ], responses: {} } } }
            components: { links: { L: { requestBody: [] } }, examples: { E: { value: {} } }, schemas: { S: { default: [] } } }
            x-foo: {}
            x-bar: []
            """.trimIndent()
        val empty = read(input)
        val written = json.writeValueAsString(empty)
        // The empties must be written back as {} and [], not omitted, and must read back into an
        // equal model.
        assertEquals(yaml.readTree(input), json.readTree(written))
        assertEquals(empty, json.readValue(written, OpenApi::class.java))
        assertEquals(empty, empty.merge(empty))
        // The empty security requirement prints as {}. trim removes surrounding whitespace such as
        // a trailing newline.
        assertEquals("{}", empty.security!!.first().toString().trim())
    }

    @Test
    fun `security schemes are read by their type`() {
        val schemes = doc.components!!.securitySchemes!!.values.map { (it as Instance).referenced }
        assertEquals(
            listOf(APIKeySecurityScheme::class, HTTPSecurityScheme::class, OAuth2SecurityScheme::class, OpenIdConnectSecurityScheme::class),
            schemes.map { it::class },
        )
        // The sample lists its schemes in the same order as SchemaSecurityType.entries, so
        // reordering either one breaks this check.
        assertEquals(SecuritySchemeType.entries, schemes.map { it.type })
        assertEquals("header" to "X-Api-Key", (schemes[0] as APIKeySecurityScheme).let { it.`in` to it.name })
        // basic is an http scheme value, not a scheme type, so parsing rejects it.
        assertFailsWith<IllegalArgumentException> { SecurityScheme.parseJsonNode(yaml.readTree("type: basic")) }
    }

    @Test
    fun `status codes and content types are written and read as plain map keys`() {
        // ResponseStatusCode and ContentType keys are written as their plain strings, like String
        // keys.
        assertEquals(
            """{"404":1,"application/json":2}""",
            json.writeValueAsString(mapOf(ResponseStatusCode("404") to 1, ContentType.applicationJson to 2)),
        )
        // TypeReference keeps the generic key type at runtime, so Jackson reads the key as a
        // ResponseStatusCode instead of a String.
        val read: Map<ResponseStatusCode, Int> = json.readValue("""{"404":1}""", object : TypeReference<Map<ResponseStatusCode, Int>>() {})
        assertEquals(mapOf(ResponseStatusCode("404") to 1), read)
    }
}
