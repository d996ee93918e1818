package de.garrovel.openapi.parser.entity

/**
 * Marks an entity that is written as a list rather than as an object.
 */
interface EntityList
