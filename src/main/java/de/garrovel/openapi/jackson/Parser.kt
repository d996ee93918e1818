package de.garrovel.openapi.jackson

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.field.Field

/**
 * Reads an entity from JSON; implemented by the companion of each entity.
 */
interface Parser<E : Entity> {
    fun parseWrapper(wrapper: Wrapper): E

    fun parseJsonNode(node: JsonNode): E = parseWrapper(Wrapper(node))

    fun parseEntity(wrapper: Wrapper): Field<E> = Field(parseWrapper(wrapper))

    /**
     * A missing value stays unset and an explicit null is kept as null.
     */
    fun parseEntityOpt(wrapper: Wrapper): Field<E> = wrapper.getNullOrElse { parseEntity(wrapper) }
}
