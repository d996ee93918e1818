/*
 * Generic helpers that turn nullable parsed collections, JSON entities and references into simple
 * values, so callers never see null collections.
 */
package de.garrovel.openapi.common.converter.simple

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.common.util.ParsedReference
import de.garrovel.openapi.parser.entity.JsonEntity
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.Reference
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.simple.entity.ComponentOrRef

fun JsonEntity?.toSimple(): JsonNode? {
    // A null entity gives null rather than an empty node.
    return this?.jsonNode
}

fun List<JsonEntity?>?.toSimple(): List<JsonNode> {
    return this.orEmpty().toList().filterNotNull().map(JsonEntity::jsonNode)
}

fun <In, Out> List<In?>?.toSimple(toSimple: (In) -> Out): List<Out> {
    // Nulls are removed before mapping, so the mapper never receives null, and a null list gives
    // an empty list.
    return this.orEmpty().toList().filterNotNull().map(toSimple)
}

// Entries with a null value are dropped.
fun <Key, In, Out> Map<Key, In?>?.toSimple(toSimple: (In) -> Out): Map<Key, Out> {
    return this.orEmpty().mapNotNull { (key: Key, value: In?) ->
        value?.let { key to toSimple(value) }
    }.toMap()
}

/**
 * If keyMapper sends two keys to the same output key, toMap keeps the later entry.
 */
fun <KeyIn, KeyOut, In, Out> Map<KeyIn, In?>?.toSimple(
    toSimple: (In) -> Out,
    keyMapper: (KeyIn) -> KeyOut
): Map<KeyOut, Out> {
    return this.orEmpty().mapNotNull { (key: KeyIn, value: In?) ->
        value?.let { keyMapper(key) to toSimple(value) }
    }.toMap()
}

fun Map<String, String?>?.toSimple(): Map<String, String> {
    return this.orEmpty().mapNotNull { (key, value) ->
        value?.let { key to it }
    }.toMap()
}

/**
 * Being inline, it lets the lambdas return from the caller and avoids allocating them.
 */
inline fun <In : Referenceable, Out : ComponentOrRef> ReferenceOrInstance<In>.toSimple(
    toSimple: (In) -> Out,
    toSimpleRef: (ParsedReference) -> Out
): Out {
    return when (val refOrInstance = this) {
        is Instance -> toSimple(refOrInstance.referenced)
        is Reference -> toSimpleRef(refOrInstance.parsedReference)
    }
}

fun <R : Referenceable> Reference<R>?.toSimple(): de.garrovel.openapi.simple.entity.Reference? {
    // Gives null both when the reference itself is null and when its ref is null.
    return this?.ref?.let { ref ->
        de.garrovel.openapi.simple.entity.Reference(ref)
    }
}
