/*
 * Builds SchemaReference values from a type name.
 */
package de.garrovel.openapi.simple.util

import de.garrovel.openapi.simple.entity.SchemaReference

/**
 * Uses T's simple name; !! throws if T has none, such as an anonymous class.
 */
inline fun <reified T> schemaRef(): SchemaReference =
    schemaRef(T::class.simpleName!!)

fun schemaRef(
    typeName: String,
): SchemaReference = SchemaReference.fromName(typeName)
