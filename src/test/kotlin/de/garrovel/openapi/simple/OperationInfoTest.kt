/*
 * Checks how operations of a simple OpenApi are listed with their path, method and operationId. An
 * operation without an id gets one made up from its path and method.
 */
package de.garrovel.openapi.simple

import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.common.util.OperationMethod
import de.garrovel.openapi.simple.entity.OpenApi
import de.garrovel.openapi.simple.entity.Operation
import de.garrovel.openapi.simple.entity.PathItem
import de.garrovel.openapi.simple.entity.Paths
import de.garrovel.openapi.simple.util.getOperations
import de.garrovel.openapi.simple.util.toOperationId
import kotlin.test.Test
import kotlin.test.assertEquals

class OperationInfoTest {
    /**
     * The post operation has no operationId, so one is generated for it. The arguments name post
     * first, but the listings put get before post.
     */
    private val pets = PathItem(post = Operation(), get = Operation(operationId = "listPets"))
    private val openApi = OpenApi(
        paths = Paths(mapOf(Path("/pets") to pets, Path("/pets/{petId}") to PathItem(delete = Operation(operationId = "deletePet"))))
    )

    @Test
    fun `lists every operation with its path, method and operationId, falling back to one from path and method`() {
        // The list is ordered by operationId, so deletePet on the longer path comes first.
        // petsPost comes from /pets plus Post.
        assertEquals(
            listOf(
                Triple("/pets/{petId}", OperationMethod.Delete, "deletePet"),
                Triple("/pets", OperationMethod.Get, "listPets"),
                Triple("/pets", OperationMethod.Post, "petsPost"),
            ),
            openApi.getOperations().map { Triple(it.path.path, it.operationMethod, it.operationId) }
        )
        // On a single PathItem, getOperations gives a map keyed by method in fixed method order,
        // not argument order.
        assertEquals(listOf(OperationMethod.Get, OperationMethod.Post), pets.getOperations().keys.toList())
    }

    @Test
    fun `an operationId from the path drops braces and separators and keeps the query`() {
        // Worked case: the braces around userId are dropped, each segment starts a capitalised
        // word, and ALL-items splits at the hyphen into All and Items. Get is then appended.
        assertEquals("usersUserIdAllItemsGet", Path("/users/{userId}/ALL-items").toOperationId(OperationMethod.Get))
        // The query is kept, but ?, = and & are removed, so a, x, 1, y and 2 run together before
        // Post.
        assertEquals("ax1y2Post", Path("/a?x=1&y=2").toOperationId(OperationMethod.Post))
    }
}
