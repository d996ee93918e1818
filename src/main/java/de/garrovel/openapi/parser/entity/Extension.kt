package de.garrovel.openapi.parser.entity

import de.garrovel.openapi.entity.Entity

/**
 * The value of an x- key: a RawExtension, or a TagGroupsExtension for x-tagGroups.
 */
interface Extension : Entity
