package de.garrovel.openapi.refs

import de.garrovel.openapi.entity.Entity

/**
 * Marks entity types that a $ref Reference may stand in for.
 */
interface Referenceable : Entity
