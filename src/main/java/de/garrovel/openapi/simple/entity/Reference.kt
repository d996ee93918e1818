package de.garrovel.openapi.simple.entity

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A reference to a component other than a schema, written as {"$ref": ref}; schemas use
 * SchemaReference. The companions' fromReference build it from a parsed $ref.
 */
data class Reference(
    @get:JsonProperty("\$ref") val ref: String
) : ResponseOrRef, ParameterOrRef, ExampleOrRef, RequestBodyOrRef, HeaderOrRef, SecuritySchemeOrRef, LinkOrRef,
    CallbackOrRef
