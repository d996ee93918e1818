/*
 * Copies a map into a new map ordered by each key's toString.
 */
package de.garrovel.openapi.jackson

internal fun <K, V> Map<K, V>.sorted(): Map<K, V> {
    return toList()
            .sortedWith(Comparator { a, b -> compareValues(a.first.toString(), b.first.toString()) })
            .toMap()
}
