package de.garrovel.openapi.parser.jackson

// Entries whose keys appear in order come first, in that order; all other entries follow.
@Suppress("UNCHECKED_CAST")
internal fun <K, V> Map<K, V>.sorted(order: List<String>): Map<K, V> =
    order.map { it as K }.toSet().run {
        // Order keys absent from the map are skipped: order [b, x, a] on {a, c, b} gives {b, a,
        // c}.
        filter { containsKey(it) }
            .associateWith { getValue(it) }
            .plus(filterKeys { !contains(it) })
    }
