package de.garrovel.openapi.entity

/**
 * The value of an x- key.
 */
interface Extension : Entity
