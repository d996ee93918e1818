package de.garrovel.openapi.common.util

import de.garrovel.openapi.common.jackson.JsonWrapper
import de.garrovel.openapi.field.Field

/**
 * The keys of a map field as strings, or null when the field holds no map.
 */
fun <K> Field<Map<K, *>>.getFields(): Collection<String>? =
    getOrNull()?.keys?.map { if (it is JsonWrapper) it.key else it.toString() }
