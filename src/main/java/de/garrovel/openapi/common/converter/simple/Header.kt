/*
 * Converts parser-model headers, inline or referenced, into the simple model, pairing the instance
 * converter below with the simple Header's fromReference.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.Header
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.HeaderOrRef

fun toSimple(header: ReferenceOrInstance<Header>): HeaderOrRef =
    header.toSimple(::toSimple, de.garrovel.openapi.simple.entity.Header::fromReference)

/**
 * Flags and style are copied unchanged, so unlike parameters the style is not parsed into an enum;
 * schema is converted only when present, and content, example, examples and extensions go through
 * their own converters.
 */
fun toSimple(header: Header): de.garrovel.openapi.simple.entity.Header = de.garrovel.openapi.simple.entity.Header(
    description = header.description,
    required = header.required,
    deprecated = header.deprecated,
    allowEmptyValue = header.allowEmptyValue,
    style = header.style,
    explode = header.explode,
    allowReserved = header.allowReserved,
    schema = header.schema?.let(::toSimple),
    content = header.content.toSimple(),
    example = header.example.toSimple(),
    examples = header.examples.toSimple(::toSimple),
    extensions = header.extensions.toSimple()
)
