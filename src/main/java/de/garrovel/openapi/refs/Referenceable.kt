package de.garrovel.openapi.refs

import de.garrovel.openapi.entity.Entity

/**
 * Marks entity types that a $ref Reference may stand in for.
 */
interface Referenceable : Entity {
    /**
     * The name under which the entity stands in the components, if known.
     */
    val __referenceName: String? get() = null

    /**
     * The JSON pointer of the entity in the components, e.g. #/components/schemas/Pet, if known.
     */
    val referencePath: String? get() = null
}
