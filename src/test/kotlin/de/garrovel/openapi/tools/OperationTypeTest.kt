/*
 * Tests OperationType as the accessor for the eight operation slots of a PathItem. Each enum entry
 * gets, sets and clears its own slot. The companion reads all filled slots into a map, tells
 * whether any are filled, clears them all, or replaces them from a map. The calls return a
 * PathItem and leave their argument alone, which is why pathItem still has its get operation after
 * clear.
 */
package de.garrovel.openapi.tools

import de.garrovel.openapi.entity.Operation
import de.garrovel.openapi.entity.OperationType
import de.garrovel.openapi.field.Field
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class OperationTypeTest {
    private val pathItem = fullDocument().paths!!.pathItems.getValue("/pets/{petId}")

    @Test
    fun `get, set and clear address one slot each`() {
        // The slots run get, put, post, delete, options, head, patch, trace. The options slot
        // holds an operation without an operationId, hence the null.
        assertEquals(
            listOf("getPet", "putPet", "postPet", "deletePet", null, "headPet", "patchPet", "tracePet"),
            OperationType.entries.map { it.get(pathItem)?.operationId },
        )
        // set takes a Field, so the slot is filled explicitly. The other slots, such as trace,
        // stay as they were.
        val replaced = OperationType.patch.set(pathItem, Field(Operation(_operationId = Field("other"))))
        assertEquals("other", replaced.patch?.operationId)
        assertEquals("tracePet", replaced.trace?.operationId)
        val cleared = OperationType.delete.clear(pathItem)
        // OperationType(...) calls the companion's invoke, which returns the filled slots in enum
        // order.
        assertEquals(OperationType.entries - OperationType.delete, OperationType(cleared).keys.toList())
    }

    @Test
    fun `the companion reads, replaces and clears all slots`() {
        assertEquals(OperationType.entries, OperationType(pathItem).keys.toList())
        assertTrue(OperationType.hasOperations(pathItem))
        val cleared = OperationType.clear(pathItem)
        assertFalse(OperationType.hasOperations(cleared))
        // Clearing every slot keeps the PathItem's own fields, such as summary.
        assertEquals("One pet", cleared.summary)
        // A map replaces all slots: get's operation moves to put, and each slot missing from the
        // map, get included, ends up empty.
        val onlyPut = OperationType.set(pathItem, mapOf(OperationType.put to pathItem.get!!))
        assertEquals(mapOf(OperationType.put to "getPet"), OperationType(onlyPut).mapValues { it.value.operationId })
        assertNull(onlyPut.get)
    }
}
