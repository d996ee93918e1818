package de.garrovel.openapi.jackson

/**
 * The map itself, or null when it is empty.
 */
fun <K, V> Map<K, V>.takeUnlessEmpty(): Map<K, V>? = takeUnless { it.isEmpty() }
