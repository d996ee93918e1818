package de.garrovel.openapi.tools

/**
 * The infix form of [mergeMap]: `left mergeMap right`.
 */
infix fun <K : Any, V> Map<K, V>.mergeMap(right: Map<K, V>): Map<K, V> = mergeMap(this, right)
