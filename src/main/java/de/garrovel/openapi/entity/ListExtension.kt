package de.garrovel.openapi.entity

/**
 * An extension whose value is a list of entities, such as x-tagGroups.
 */
interface ListExtension : Extension
