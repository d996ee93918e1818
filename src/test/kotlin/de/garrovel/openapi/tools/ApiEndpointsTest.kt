/*
 * Tests apiEndpoints and filterApiEndpoints on the full entity model. readOpenApi and fullDocument
 * are internal, so the other tool and patch tests reuse them to load documents. operationIds
 * reduces a document to path, then method, then operationId, which keeps comparisons short.
 */
package de.garrovel.openapi.tools

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import de.garrovel.openapi.entity.OpenApi
import de.garrovel.openapi.entity.OperationType
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame

private const val PETS = "/pets/{petId}"

internal fun readOpenApi(yaml: String): OpenApi = ObjectMapper(YAMLFactory()).readValue(yaml, OpenApi::class.java)

/**
 * Reads full.yaml through the OpenApi class's resource lookup, and !! makes a missing file fail at
 * once.
 */
internal fun fullDocument(): OpenApi = readOpenApi(OpenApi::class.java.getResource("/full.yaml")!!.readText())

/**
 * Each Operation becomes its operationId, which may be null when the operation has none.
 */
private fun OpenApi.operationIds() = apiEndpoints().mapValues { (_, operations) -> operations.mapValues { it.value.operationId } }

class ApiEndpointsTest {
    @Test
    fun `apiEndpoints lists the operations of each path in method order`() {
        val endpoints = fullDocument().apiEndpoints()
        assertEquals(listOf(PETS, "/store/orders"), endpoints.keys.toList())
        // Every OperationType entry appears for this path, in enum declaration order.
        assertEquals(OperationType.entries, endpoints.getValue(PETS).keys.toList())
        assertEquals(mapOf(OperationType.get to "listOrders"), endpoints.getValue("/store/orders").mapValues { it.value.operationId })
    }

    @Test
    fun `apiEndpoints leaves out path items without operations`() {
        // /a has a summary but no operation, so it is left out.
        val doc = readOpenApi("paths: {/a: {summary: none}, /b: {get: {operationId: b}}}")
        assertEquals(mapOf("/b" to mapOf(OperationType.get to "b")), doc.operationIds())
        // A document with no paths gives an empty map, not an error.
        assertEquals(emptyMap(), OpenApi().apiEndpoints())
    }

    @Test
    fun `filterApiEndpoints keeps the operations that pass and drops emptied path items`() {
        val doc = fullDocument()
        // Filtering by path and a single method keeps only putPet.
        assertEquals(mapOf(PETS to mapOf(OperationType.put to "putPet")), doc.filterApiEndpoints(PETS, OperationType.put).operationIds())
        // The predicate gets the path, the method and a nullable operation. The options operation
        // has no operationId, so it fails this test.
        val named = doc.filterApiEndpoints { path, _, operation -> path == PETS && operation?.operationId != null }
        // The result is every method except options, which is the one dropped.
        assertEquals(OperationType.entries - OperationType.options, named.apiEndpoints().getValue(PETS).keys.toList())
        assertEquals(listOf(PETS), named.paths!!.pathItems.keys.toList())
        // the path item keeps its own fields beside the surviving operations
        assertEquals("One pet", named.paths!!.pathItems.getValue(PETS).summary)
    }

    @Test
    fun `filterApiEndpoints unsets the path items when nothing passes`() {
        val none = fullDocument().filterApiEndpoints { _, _, _ -> false }
        // When nothing passes, the paths object remains, but its _pathItems field becomes
        // undefined rather than an empty map.
        assertFalse(none.paths!!._pathItems.isDefined())
        // On a single PathItem, filtering every operation away gives null.
        assertNull(fullDocument().paths!!.pathItems.getValue(PETS).filterApiEndpoints { false })
        val noPaths = OpenApi()
        // A document with no paths is returned as the very same instance.
        assertSame(noPaths, noPaths.filterApiEndpoints { _, _, _ -> true })
    }
}
