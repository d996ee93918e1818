/*
 * Tests the parser entity model against the same full.yaml sample: reading, writing, merging,
 * editing, reaching operations by method, component reference paths, security schemes, and
 * explicit nulls and empties. Output is compared as JSON text through ordered, not as trees, so
 * written keys must follow document order exactly. The sample model api is read once per instance,
 * and the editing tests check that it stays unchanged.
 */
package de.garrovel.openapi.parser.model

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import de.garrovel.openapi.common.types.InApiKey
import de.garrovel.openapi.common.util.OperationMethod
import de.garrovel.openapi.parser.entity.APIKeySecurityScheme
import de.garrovel.openapi.parser.entity.HTTPSecurityScheme
import de.garrovel.openapi.parser.entity.OAuth2SecurityScheme
import de.garrovel.openapi.parser.entity.OpenApi
import de.garrovel.openapi.parser.entity.OpenIdConnectSecurityScheme
import de.garrovel.openapi.parser.entity.Operation
import de.garrovel.openapi.parser.entity.PathItem
import de.garrovel.openapi.parser.entity.RawExtension
import de.garrovel.openapi.parser.entity.SecurityScheme
import de.garrovel.openapi.parser.entity.Server
import de.garrovel.openapi.parser.entity.TagGroupsExtension
import de.garrovel.openapi.parser.entity.getOperation
import de.garrovel.openapi.parser.entity.hasOperation
import de.garrovel.openapi.parser.entity.hasOperations
import de.garrovel.openapi.parser.entity.setOperation
import de.garrovel.openapi.parser.entity.unsetOperation
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.Reference
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ParserModelTest {
    private val yaml = ObjectMapper(YAMLFactory())
    private val json = ObjectMapper()
    private val text = javaClass.getResource("/full.yaml")!!.readText()
    /**
     * Must stay below text, because property initializers run in declaration order.
     */
    private val api: OpenApi = yaml.readValue(text, OpenApi::class.java)

    private fun read(document: String): OpenApi = yaml.readValue(document, OpenApi::class.java)

    /** The tree as JSON text, so that key order counts in comparisons. */
    private fun ordered(node: JsonNode): String = json.writeValueAsString(node)

    @Test
    fun `reading gives every part of the document`() {
        assertEquals("support@example.com", api.info?.contact?.email)
        assertEquals("Apache 2.0", api.info?.license?.name)
        // The env server variable must keep its enum values in document order.
        assertEquals(listOf("api", "staging"), api.servers?.single()?.variables?.get("env")?.`enum`)
        assertEquals("https://example.com/docs", api.externalDocs?.url)
        assertEquals("https://example.com/pets", api.tags?.first()?.externalDocs?.url)
        assertEquals(2, api.security?.size)

        // Path item values may be null in this model, as /a: null shows later, so !! is needed
        // after getValue.
        val item = api.paths!!.pathItems.getValue("/pets/{petId}")!!
        assertEquals("https://pets.example.com", item.servers?.single()?.url)
        assertIs<Reference<*>>(item.parameters?.single())
        val get = item.get!!
        assertEquals(3, get.parameters?.size)
        assertEquals("#/components/requestBodies/PetBody", (get.requestBody as Reference).ref)
        // Takes the first response entry, which relies on 200 coming first in the sample.
        val ok = (get.responses!!.responses.entries.first().value as Instance).referenced
        assertEquals(setOf("X-Rate-Limit"), ok.headers?.keys)
        assertEquals(setOf("application/json"), ok.content?.keys)
        assertIs<Reference<*>>(ok.links?.get("owner"))
        assertIs<Reference<*>>(get.callbacks?.get("onChange"))
        // The security requirement is kept as raw JSON: the first scope under oauth is read:pets.
        assertEquals("read:pets", get.security?.single()?.jsonNode?.get("oauth")?.get(0)?.asText())
        assertEquals("https://get.example.com", get.servers?.single()?.url)
        assertEquals(false, (get.extensions["x-internal"] as RawExtension).jsonNode.asBoolean())
        assertEquals(true, (item.put!!.requestBody as Instance).referenced.required)

        val components = api.components!!
        // The per-kind component counts match those of the entity model for the same sample.
        assertEquals(
            listOf(5, 1, 1, 2, 1, 1, 4, 1, 1),
            listOf(
                components.schemas, components.responses, components.parameters, components.examples,
                components.requestBodies, components.headers, components.securitySchemes, components.links,
                components.callbacks,
            ).map { it?.size },
        )
        assertIs<TagGroupsExtension>(api.extensions["x-tagGroups"])
        assertIs<RawExtension>(api.extensions["x-logo"])
    }

    @Test
    fun `writing gives the document back in document order`() {
        val expected = yaml.readTree(text)
        // OAuth2SecurityScheme reads and writes only description and x- keys; flows is not kept.
        (expected.at("/components/securitySchemes/oauth") as ObjectNode).remove("flows")

        // ordered turns each tree into JSON text, so both toString and the JSON writer must
        // reproduce the sample with keys in document order.
        assertEquals(ordered(expected), ordered(yaml.readTree(api.toString())))
        assertEquals(ordered(expected), ordered(json.readTree(json.writeValueAsString(api))))
    }

    @Test
    fun `merging adds the other document by the field rules`() {
        val other = read(
            """
            openapi: 3.0.1
            info:
              title: Other
              x-audience: internal
            servers:
              - url: https://other.example.com
            paths:
              /pets/{petId}:
                get:
                  summary: Changed
                  tags: [pets, extra]
                  deprecated: true
              /new:
                get:
                  operationId: newOp
            """.trimIndent(),
        )
        val merged = api.merge(other)

        assertEquals("3.0.1", merged.openapi)
        assertEquals("Other", merged.info?.title)
        // The incoming info has no version, so 1.0.0 is kept while title takes the incoming value.
        assertEquals("1.0.0", merged.info?.version)
        // The incoming x-audience value replaces the sample's.
        assertEquals("internal", (merged.info?.extensions?.get("x-audience") as RawExtension).jsonNode.asText())
        // The incoming server is appended after the sample's.
        assertEquals(
            listOf("https://{env}.example.com/{basePath}", "https://other.example.com"),
            merged.servers?.map { it.url },
        )
        // Existing paths keep their place and /new is appended.
        assertEquals(listOf("/pets/{petId}", "/store/orders", "/new"), merged.paths?.pathItems?.keys?.toList())
        val get = merged.paths!!.pathItems.getValue("/pets/{petId}")!!.get!!
        assertEquals("Changed", get.summary)
        assertEquals("getPet", get.operationId)
        // The result equals the incoming tag list, with pets not repeated.
        assertEquals(listOf("pets", "extra"), get.tags)
        assertTrue(get.deprecated)
        // Merging the document with itself changes nothing: lists such as servers do not double,
        // unlike the append seen above for a new server.
        assertEquals(api, api.merge(api))
    }

    @Test
    fun `editing returns changed copies`() {
        val operation = Operation().addOperationId("newOp").addTags("a", "b").addDeprecated()
        val edited = api
            .updateInfo { it.setTitle("Shop").unsetContact() }
            .updatePaths { it.addPathItem("/new", PathItem().setGet(operation)) }
            .addServers(Server().setUrl("https://new.example.com").setDescription("New"))

        // operationId was set by addOperationId, so a second add throws.
        assertFailsWith<IllegalStateException> { operation.addOperationId("other") }
        // setTitle in the update gave info a title, so addTitle on the edited copy throws.
        assertFailsWith<IllegalStateException> { edited.info!!.addTitle("again") }
        assertEquals("Pet Store", api.info?.title)
        val written = yaml.readTree(edited.toString())
        assertEquals("Shop", written.at("/info/title").asText())
        // unsetContact removes the contact key from the written output, not just its value.
        assertTrue(written["info"].path("contact").isMissingNode)
        // The new operation is written with exactly these three keys, in this order.
        assertEquals("""{"operationId":"newOp","tags":["a","b"],"deprecated":true}""", ordered(written.at("/paths/~1new/get")))
        assertEquals("""{"url":"https://new.example.com","description":"New"}""", ordered(written["servers"][1]))
    }

    @Test
    fun `operations of a path item are reached by method`() {
        val item = api.paths!!.pathItems.getValue("/pets/{petId}")!!
        // The sample's path item has an operation for every OperationMethod.
        assertTrue(OperationMethod.entries.all { item.hasOperation(it) })
        assertEquals("tracePet", item.getOperation(OperationMethod.Trace)?.operationId)

        // unsetOperation and setOperation return a changed copy, addressed by method instead of by
        // property.
        val changed = item.unsetOperation(OperationMethod.Trace)
            .setOperation(OperationMethod.Options, Operation().setOperationId("optionsPet"))
        assertFalse(changed.hasOperation(OperationMethod.Trace))
        assertEquals("optionsPet", changed.options?.operationId)
        assertFalse(PathItem().hasOperations())
        // The unset trace operation leaves no trace key in the written YAML.
        assertTrue(yaml.readTree(changed.toString()).path("trace").isMissingNode)
    }

    @Test
    fun `components read from the document know their reference path`() {
        val components = api.components!!
        val kinds = mapOf(
            "schemas" to components.schemas, "responses" to components.responses,
            "parameters" to components.parameters, "examples" to components.examples,
            "requestBodies" to components.requestBodies, "headers" to components.headers,
            "securitySchemes" to components.securitySchemes, "links" to components.links,
            "callbacks" to components.callbacks,
        )
        // Every component read under components carries the path #/components/<kind>/<name> that
        // refers to it.
        kinds.forEach { (kind, entries) ->
            entries!!.forEach { (name, entry) ->
                assertEquals("#/components/$kind/$name", (entry as Instance).referenced.referencePath)
            }
        }
        // An inline parameter read outside components has no reference path.
        assertNull((api.paths!!.pathItems.getValue("/pets/{petId}")!!.get!!.parameters!![0] as Instance).referenced.referencePath)
    }

    @Test
    fun `security schemes are read by their type`() {
        val schemes = api.components!!.securitySchemes!!.mapValues { (it.value as Instance).referenced }
        assertEquals(InApiKey.Header, (schemes["apiKey"] as APIKeySecurityScheme).`in`)
        assertEquals("JWT", (schemes["bearer"] as HTTPSecurityScheme).bearerFormat)
        assertIs<OAuth2SecurityScheme>(schemes["oauth"])
        assertIs<OpenIdConnectSecurityScheme>(schemes["openId"])

        // A scheme without type fails with this exact message. A type of basic fails as well,
        // because basic is an http scheme value, not a type.
        val noType = assertFailsWith<IllegalArgumentException> {
            SecurityScheme.parseJsonNode(yaml.readTree("description: no type"))
        }
        assertEquals("A security scheme needs a type", noType.message)
        assertFailsWith<IllegalArgumentException> { SecurityScheme.parseJsonNode(yaml.readTree("type: basic")) }
    }

    @Test
    fun `explicit nulls, empty values and extensions survive a round trip`() {
        // Explicit nulls at entity and map-entry level, empty extensions, an empty security
        // requirement and list, an x- key inside paths, and empty arrays as raw values.
        val document = """
            openapi: 3.0.3
            info:
              title: null
              x-empty: {}
              x-list: []
            security:
              - {}
            paths:
              x-internal: true
              /a: null
              /b:
                get:
                  security: []
                  responses:
                    '200':
                      description: ok
                      content:
                        application/json:
                          example: []
            components:
              schemas:
                Nothing: null
                List:
                  default: []
        """.trimIndent()
        val read = read(document)

        // /a stays a path key although its value is null. x-internal goes to the extensions, not
        // the path items.
        assertEquals(setOf("/a", "/b"), read.paths?.pathItems?.keys)
        assertEquals(setOf("x-internal"), read.paths?.extensions?.keys)
        assertTrue(read.security!!.single().jsonNode.isEmpty)
        // The written YAML must match the input in content and key order, nulls and empties
        // included.
        assertEquals(ordered(yaml.readTree(document)), ordered(yaml.readTree(read.toString())))
    }

    @Test
    fun `JSON reading gives the same model as YAML`() {
        // Going through JSON text must give the same model as reading the YAML directly.
        assertEquals(api, json.readValue(json.writeValueAsString(yaml.readTree(text)), OpenApi::class.java))
    }

    @Test
    fun `merging keeps null entries`() {
        val left = read("paths: {/a: null, /b: {summary: b}}\nx-a: null")
        val right = read("paths: {/a: null, /b: null}\nx-a: 1")
        val merged = left.merge(right)

        // A null merged with a null stays null.
        assertNull(merged.paths!!.pathItems["/a"])
        // A right-hand null does not erase /b's path item.
        assertEquals("b", merged.paths!!.pathItems["/b"]?.summary)
        // The incoming value 1 replaces the left-hand null extension.
        assertEquals(1, (merged.extensions["x-a"] as RawExtension).jsonNode.asInt())
    }
}
