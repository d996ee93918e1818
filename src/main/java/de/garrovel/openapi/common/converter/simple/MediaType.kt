/*
 * Converts parsed media types and maps of them into the simple model.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.common.types.ContentType
import de.garrovel.openapi.parser.entity.MediaType

/**
 * Each entry goes through the single media type converter below, and the string keys are then
 * wrapped as ContentType; if two keys give equal ContentTypes, mapKeys keeps the later entry.
 */
fun Map<String, MediaType?>?.toSimple(): Map<ContentType, de.garrovel.openapi.simple.entity.MediaType> =
    toSimple(::toSimple).mapKeys { ContentType(it.key) }

/**
 * The schema is converted only when present.
 */
fun toSimple(mediaType: MediaType): de.garrovel.openapi.simple.entity.MediaType =
    de.garrovel.openapi.simple.entity.MediaType(
        mediaType.schema?.let(::toSimple),
        mediaType.example.toSimple(),
        mediaType.examples.toSimple(::toSimple),
        mediaType.encoding.toSimple(::toSimple),
        mediaType.extensions.toSimple()
    )
