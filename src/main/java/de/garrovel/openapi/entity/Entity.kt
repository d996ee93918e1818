package de.garrovel.openapi.entity

/**
 * An element of an OpenAPI document. Each implementor narrows mergeEntity's result to its own type.
 */
interface Entity {
    val entityDescriptor: EntityDescriptor

    fun mergeEntity(other: Entity?): Entity
}
