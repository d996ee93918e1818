package de.garrovel.openapi.entity

import de.garrovel.openapi.jackson.Parser

/**
 * The parser of an entity that holds one raw JSON node.
 */
interface JsonEntityFactory<E : Entity> : Parser<E>
