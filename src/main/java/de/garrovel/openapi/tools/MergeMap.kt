package de.garrovel.openapi.tools

import de.garrovel.openapi.entity.Entity

// Entities present on both sides are merged; for other values the right side wins.
@Suppress("UNCHECKED_CAST")
fun <K : Any, V : Any?> mergeMap(left: Map<K, V>, right: Map<K, V>): Map<K, V> =
    left.keys.plus(right.keys).associateWith { key ->
        val l = left[key]
        val r = right[key]
        if (l != null && r != null) {
            if (l is Entity && r is Entity) l.mergeEntity(r) as V else r
        } else if (l != null) {
            l
        } else {
            // A key that maps to null on both sides stays with null.
            r as V
        }
    }
