package de.garrovel.openapi.common.util

import de.garrovel.openapi.field.Field

/**
 * The function form of [Field.getFields].
 */
fun <K> getFields(field: Field<Map<K, *>>): Collection<String>? = field.getFields()
