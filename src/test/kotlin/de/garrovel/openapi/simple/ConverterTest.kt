/*
 * Checks the conversion from YAML into the simple model, using a YAML-backed ObjectMapper and the
 * full.yaml test resource. The same document is read from a file, from its text and from a parsed
 * tree, and all three must give equal models. Because they are equal, the later assertions on one
 * result hold for all three. Separate tests fix how empty security requirements and operation tags
 * come through the conversion.
 */
package de.garrovel.openapi.simple

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import de.garrovel.openapi.common.converter.simple.toSimple
import de.garrovel.openapi.common.converter.simple.toSimpleOpenApi
import de.garrovel.openapi.common.types.InApiKey
import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.common.types.TagRef
import de.garrovel.openapi.simple.entity.APIKeySecurityScheme
import de.garrovel.openapi.simple.entity.Reference
import de.garrovel.openapi.simple.entity.Schema
import de.garrovel.openapi.simple.entity.SchemaReference
import de.garrovel.openapi.simple.util.getOperations
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ConverterTest {
    private val mapper = ObjectMapper(YAMLFactory())
    /**
     * The resource is looked up on the test classpath. The !! makes a missing file fail with a
     * NullPointerException as soon as the test instance is created.
     */
    private val file = File(javaClass.getResource("/full.yaml")!!.toURI())

    @Test
    fun `reads a document into the simple model from a file, a string and a tree`() {
        val openApi = mapper.toSimple(file)
        assertEquals(openApi, mapper.toSimple(file.readText()))
        assertEquals(openApi, mapper.toSimpleOpenApi(mapper.readTree(file)))

        assertEquals("API Support", openApi.info.contact?.name)
        assertEquals("Apache 2.0", openApi.info.license?.name)
        assertEquals(listOf("api", "staging"), openApi.servers.single().variables["env"]?.enum)
        assertEquals(listOf("pets", "store"), openApi.tags.map { it.name })
        // Security requirements stay raw JSON nodes, and the empty mapping {} is kept as an entry
        // of its own.
        assertEquals(mapper.readTree("[{apiKey: []}, {}]").toList(), openApi.security)
        // The expected order is alphabetical by operationId, not grouped by path. petsPetIdOptions
        // is generated for the options operation, which has no operationId.
        assertEquals(
            listOf("deletePet", "getPet", "headPet", "listOrders", "patchPet", "petsPetIdOptions", "postPet", "putPet", "tracePet"),
            openApi.getOperations().map { it.operationId }
        )
        // A request body given as a $ref stays a Reference object with the same pointer text.
        assertEquals(
            Reference("#/components/requestBodies/PetBody"),
            openApi.paths.pathItems[Path("/pets/{petId}")]?.get?.requestBody
        )
        val components = openApi.components
        // The cast requires Cat to be an inline Schema, and its first allOf entry must stay a
        // SchemaReference.
        assertEquals(SchemaReference("#/components/schemas/Pet"), (components.schemas["Cat"] as Schema).allOf.first())
        assertEquals(APIKeySecurityScheme("X-Api-Key", InApiKey.Header, "A key"), components.securitySchemes["apiKey"])
    }

    @Test
    fun `an empty security requirement converts, and an operation without security keeps null`() {
        val openApi = mapper.toSimple(
            """
            openapi: 3.0.3
            security: [{}]
            paths:
              /a:
                get: {security: [{}]}
                put: {operationId: putA}
            """.trimIndent()
        )
        val pathItem = openApi.paths.pathItems.getValue(Path("/a"))
        // The value [{}] becomes a list holding one empty object node, both at document level and
        // on the get operation.
        assertEquals(listOf(mapper.createObjectNode()), openApi.security)
        assertEquals(listOf(mapper.createObjectNode()), pathItem.get?.security)
        // put has no security key, so its security is null, which keeps it apart from an explicit
        // empty requirement.
        assertNull(pathItem.put?.security)
    }

    @Test
    fun `an operation's tags are written as plain strings and read back`() {
        val tags = mapper.toSimple(file).paths.pathItems.getValue(Path("/pets/{petId}")).get!!.tags
        // A plain JSON mapper writes the TagRef values as bare strings. Reading them back through
        // a TypeReference gives an equal list.
        val json = ObjectMapper().writeValueAsString(tags)
        assertEquals("[\"pets\"]", json)
        assertEquals(tags, ObjectMapper().readValue(json, object : TypeReference<List<TagRef>>() {}))
    }
}
