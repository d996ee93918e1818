/*
 * Converts parser-model schemas into the simple model, recursing into nested schemas through not,
 * allOf, oneOf, anyOf, items and properties; references are kept as references and never followed,
 * so recursion stops at each $ref. additionalProperties is mapped by its case, and a schema or
 * reference case holding nothing, or an unmatched case, gives null.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.AdditionalPropertiesReference
import de.garrovel.openapi.parser.entity.AdditionalProperties
import de.garrovel.openapi.parser.entity.Schema
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.Discriminator
import de.garrovel.openapi.simple.entity.SchemaOrRef
import de.garrovel.openapi.simple.entity.SchemaReference
import de.garrovel.openapi.simple.types.AdditionalPropertiesBoolean
import de.garrovel.openapi.simple.types.AdditionalPropertiesSchema

/**
 * A reference stays a SchemaReference; only inline schemas are converted.
 */
fun toSimple(schema: ReferenceOrInstance<Schema>): SchemaOrRef =
    schema.toSimple(::toSimple, de.garrovel.openapi.simple.entity.Schema::fromReference)

/**
 * Absent lists are normalised here: required and enum become empty lists rather than null, and a
 * discriminator without mapping gets an empty map, while a missing discriminator stays null.
 * Numeric bounds, pattern, type, format and the boolean flags are copied unchanged. default and
 * example go through the value converter, externalDocs through the null-tolerant extension. For
 * example, a schema with properties {id: {type: string}} converts the outer schema first, then id
 * through the properties map with the overload above.
 */
fun toSimple(schema: Schema): de.garrovel.openapi.simple.entity.Schema = de.garrovel.openapi.simple.entity.Schema(
    title = schema.title,
    multipleOf = schema.multipleOf,
    maximum = schema.maximum,
    exclusiveMaximum = schema.exclusiveMaximum,
    minimum = schema.minimum,
    exclusiveMinimum = schema.exclusiveMinimum,
    maxLength = schema.maxLength,
    minLength = schema.minLength,
    pattern = schema.pattern,
    maxItems = schema.maxItems,
    minItems = schema.minItems,
    uniqueItems = schema.uniqueItems,
    maxProperties = schema.maxProperties,
    minProperties = schema.minProperties,
    required = schema.required.orEmpty(),
    `enum` = schema.`enum`.orEmpty(),
    type = schema.type,
    not = schema.not?.let(::toSimple),
    allOf = schema.allOf.toSimple(::toSimple),
    oneOf = schema.oneOf.toSimple(::toSimple),
    anyOf = schema.anyOf.toSimple(::toSimple),
    items = schema.items?.let(::toSimple),
    properties = schema.properties.toSimple(::toSimple),
    additionalProperties = toSimple(schema.additionalProperties),
    description = schema.description,
    format = schema.format,
    default = schema.default.toSimple(),
    nullable = schema.nullable,
    discriminator = schema.discriminator?.let { Discriminator(it.propertyName, it.mapping.orEmpty()) },
    readOnly = schema.readOnly,
    writeOnly = schema.writeOnly,
    example = schema.example.toSimple(),
    externalDocs = schema.externalDocs.toSimple(),
    deprecated = schema.deprecated,
    xml = schema.xml.toSimple(),
    extensions = schema.extensions.toSimple()
)

/**
 * true stays the boolean case; a schema or a reference becomes the schema case.
 */
fun toSimple(additionalProperties: AdditionalProperties): de.garrovel.openapi.simple.types.AdditionalProperties? =
    when (additionalProperties) {
        is de.garrovel.openapi.parser.entity.AdditionalPropertiesBoolean -> AdditionalPropertiesBoolean
        is de.garrovel.openapi.parser.entity.AdditionalPropertiesSchema ->
            additionalProperties.schema?.let { AdditionalPropertiesSchema(toSimple(it)) }
        is AdditionalPropertiesReference ->
            additionalProperties.reference?.ref?.let { AdditionalPropertiesSchema(SchemaReference(it)) }
        else -> null
    }
