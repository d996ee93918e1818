/*
 * Converts parser-model parameters, inline or referenced, into the simple model. An inline
 * parameter keeps its name, location and flags as they are, while schema, content, examples and
 * extensions are converted recursively. The style string is the one field that is parsed; because
 * nothing here catches the exception from ParameterStyle.fromString, one unknown style aborts the
 * conversion of whatever parameter list, path item or document contains it.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.common.types.ParameterStyle
import de.garrovel.openapi.parser.entity.Parameter
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.ParameterOrRef

fun toSimple(parameter: ReferenceOrInstance<Parameter>): ParameterOrRef =
    parameter.toSimple(::toSimple, de.garrovel.openapi.simple.entity.Parameter::fromReference)

/**
 * The style string becomes a ParameterStyle; an unknown style throws IllegalArgumentException.
 */
fun toSimple(parameter: Parameter): de.garrovel.openapi.simple.entity.Parameter =
    de.garrovel.openapi.simple.entity.Parameter(
        name = parameter.name,
        `in` = parameter.`in`,
        description = parameter.description,
        required = parameter.required,
        deprecated = parameter.deprecated,
        allowEmptyValue = parameter.allowEmptyValue,
        style = parameter.style?.let(ParameterStyle::fromString),
        explode = parameter.explode,
        allowReserved = parameter.allowReserved,
        schema = parameter.schema?.let(::toSimple),
        content = parameter.content.toSimple(),
        example = parameter.example.toSimple(),
        examples = parameter.examples.toSimple(::toSimple),
        extensions = parameter.extensions.toSimple()
    )
