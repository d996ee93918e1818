package de.garrovel.openapi.entity

import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.field.Field

/**
 * Describes how an entity is written.
 *
 * @param jsonNode the field of a raw-JSON entity; when given, it is written instead of the fields
 * @param map the named fields, written under their names
 * @param listOfFields map-valued fields whose entries are written inline
 * @param flatten fields of which a single defined non-map value is written instead of the object
 * @param order the key order for output (parser model)
 */
class EntityDescriptor(
    val entity: Entity,
    val jsonNode: Field<*>? = null,
    map: Map<String, Field<*>> = emptyMap(),
    listOfFields: List<Field<*>> = emptyList(),
    flatten: List<Field<*>> = emptyList(),
    val order: List<String> = emptyList(),
) {
    val flatten: List<Field<*>> = listOfFields + flatten

    /**
     * Defined named fields, then the entries of defined map values; keys are written as strings.
     */
    val entityMap: Map<String, Any?> =
        map.filterValues { it.isDefined() }.mapValues { it.value.getOrNull() } +
            this.flatten.mapNotNull { it.getOrNull() as? Map<*, *> }
                .flatMap { it.entries }
                .associate { (key, value) -> keyString(key) to value }

    private fun keyString(key: Any?): String =
        when (key) {
            is JsonWrapper -> key.key
            else -> key.toString()
        }
}
