/*
 * Converts parser-model examples, inline or referenced, into the simple model.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.Example
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.ExampleOrRef

fun toSimple(example: ReferenceOrInstance<Example>): ExampleOrRef =
    example.toSimple(::toSimple, de.garrovel.openapi.simple.entity.Example::fromReference)

/**
 * summary, description and externalValue are copied unchanged; value and extensions go through
 * their own no-argument converters, so externalValue is never fetched or checked here.
 */
fun toSimple(example: Example): de.garrovel.openapi.simple.entity.Example = de.garrovel.openapi.simple.entity.Example(
    summary = example.summary,
    description = example.description,
    value = example.value.toSimple(),
    externalValue = example.externalValue,
    extensions = example.extensions.toSimple()
)
