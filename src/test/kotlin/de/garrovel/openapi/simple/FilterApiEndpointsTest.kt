/*
 * Checks three ways of narrowing the endpoints of a hand-built simple OpenApi: a predicate on each
 * operation, an exact path plus method, and a path prefix. Each result keeps only path items that
 * still hold at least one operation.
 */
package de.garrovel.openapi.simple

import de.garrovel.openapi.common.types.Path
import de.garrovel.openapi.common.util.OperationMethod
import de.garrovel.openapi.simple.entity.OpenApi
import de.garrovel.openapi.simple.entity.Operation
import de.garrovel.openapi.simple.entity.PathItem
import de.garrovel.openapi.simple.entity.Paths
import de.garrovel.openapi.simple.util.filterApiEndpoints
import de.garrovel.openapi.simple.util.filterApiEndpointsStartsWith
import kotlin.test.Test
import kotlin.test.assertEquals

class FilterApiEndpointsTest {
    /**
     * This Operation sits in a field so the expected PathItem below can reuse the same instance.
     */
    private val listPets = Operation(operationId = "listPets")
    private val openApi = OpenApi(
        paths = Paths(
            mapOf(
                Path("/pets") to PathItem(get = listPets, post = Operation(operationId = "addPet")),
                Path("/pets/{id}") to PathItem(get = Operation(operationId = "getPet")),
                Path("/store") to PathItem(get = Operation(operationId = "getStore")),
            )
        )
    )

    @Test
    fun `keeps the matching endpoints and drops path items with no operation left`() {
        // Only getPet passes, so /pets and /store drop out entirely.
        assertEquals(
            setOf(Path("/pets/{id}")),
            openApi.filterApiEndpoints { it.operationId == "getPet" }.paths.pathItems.keys
        )
        // Filtering /pets by Get removes addPet from its path item. The item's other slots stay at
        // their defaults.
        assertEquals(
            mapOf(Path("/pets") to PathItem(get = listPets)),
            openApi.filterApiEndpoints(Path("/pets"), OperationMethod.Get).paths.pathItems
        )
        // /pets/{id} begins with /pets, so it is kept together with /pets itself, while /store is
        // dropped.
        assertEquals(
            setOf(Path("/pets"), Path("/pets/{id}")),
            openApi.filterApiEndpointsStartsWith(Path("/pets")).paths.pathItems.keys
        )
    }
}
