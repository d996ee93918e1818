package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import de.garrovel.openapi.simple.types.SchemaOrRefDeserializer

/**
 * A component of the simple model or a reference to one. Each kind keeps its own type, so that
 * Resolver can overload resolve on them.
 */
sealed interface ComponentOrRef

/**
 * Read as a SchemaReference when the object holds "$ref", otherwise as a Schema.
 */
@JsonDeserialize(using = SchemaOrRefDeserializer::class)
sealed interface SchemaOrRef : ComponentOrRef

sealed interface ResponseOrRef : ComponentOrRef

sealed interface ParameterOrRef : ComponentOrRef

sealed interface ExampleOrRef : ComponentOrRef

sealed interface RequestBodyOrRef : ComponentOrRef

sealed interface HeaderOrRef : ComponentOrRef

sealed interface SecuritySchemeOrRef : ComponentOrRef

sealed interface LinkOrRef : ComponentOrRef

sealed interface CallbackOrRef : ComponentOrRef
