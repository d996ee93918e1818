/*
 * Tests the document patch helpers prefixOperationIds, patchTags and patchPaths. Each one takes a
 * name and a lambda that receives that name and the current value. They return a patched document
 * in which absent ids and tag lists stay absent. A document without paths comes back equal to the
 * one passed in.
 */
package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.OpenApi
import de.garrovel.openapi.entity.Operation
import de.garrovel.openapi.tools.apiEndpoints
import de.garrovel.openapi.tools.fullDocument
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

private const val PETS = "/pets/{petId}"

/**
 * Flattens all operations path by path, each path in method order, matching the order of the lists
 * below.
 */
private fun OpenApi.operations(): List<Operation> = apiEndpoints().values.flatMap { it.values }

class OpenApiPatchesTest {
    @Test
    fun `prefixOperationIds prefixes every operationId and leaves a missing one missing`() {
        // Each existing id is joined to the name with an underscore. The options operation has no
        // id, so it stays undefined.
        val prefixed = fullDocument().prefixOperationIds("store") { name, id -> "${name}_$id" }
        assertEquals(
            listOf("store_getPet", "store_putPet", "store_postPet", "store_deletePet", null,
                "store_headPet", "store_patchPet", "store_tracePet", "store_listOrders"),
            prefixed.operations().map { it.operationId },
        )
        assertFalse(prefixed.paths!!.pathItems.getValue(PETS).options!!._operationId.isDefined())
    }

    @Test
    fun `patchTags patches every tag and leaves missing tag lists missing`() {
        val patched = fullDocument().patchTags("store") { name, tag -> "$name.$tag" }
        // Only getPet carries tags in full.yaml. The other eight operations have none, so each
        // stays null.
        assertEquals(listOf(listOf("store.pets")) + List(8) { null }, patched.operations().map { it.tags })
        // A missing tag list stays undefined rather than becoming an empty list.
        assertFalse(patched.paths!!.pathItems.getValue(PETS).put!!._tags.isDefined())
    }

    @Test
    fun `patchPaths rewrites every path key and the later item wins a collision`() {
        val doc = fullDocument()
        // The keys are rewritten in their original order, and the path item values are untouched.
        val patched = doc.patchPaths("store") { name, path -> "/$name$path" }
        assertEquals(listOf("/store/pets/{petId}", "/store/store/orders"), patched.paths!!.pathItems.keys.toList())
        assertEquals(doc.paths!!.pathItems.values.toList(), patched.paths!!.pathItems.values.toList())
        // Every key maps to /all, so the later entry, /store/orders, overwrites the earlier one,
        // just as repeated puts into a map do.
        val collided = doc.patchPaths("store") { _, _ -> "/all" }
        assertEquals(mapOf("/all" to doc.paths!!.pathItems.getValue("/store/orders")), collided.paths!!.pathItems)
    }

    @Test
    fun `a document without paths stays without paths`() {
        val noPaths = OpenApi()
        // This uses equality, not identity, so a fresh copy of the document also passes.
        assertEquals(noPaths, noPaths.prefixOperationIds("store") { name, id -> name + id })
        assertEquals(noPaths, noPaths.patchPaths("store") { name, path -> name + path })
    }
}
