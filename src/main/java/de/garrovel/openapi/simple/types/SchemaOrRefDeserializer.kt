/*
 * Reads any SchemaOrRef by first buffering the value as a JsonNode tree and then choosing by its
 * shape: a SchemaReference, a negated empty Schema, or a Schema bound by Jackson.
 */
package de.garrovel.openapi.simple.types

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode

import de.garrovel.openapi.simple.entity.Schema
import de.garrovel.openapi.simple.entity.SchemaOrRef
import de.garrovel.openapi.simple.entity.SchemaReference

internal class SchemaOrRefDeserializer : JsonDeserializer<SchemaOrRef>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): SchemaOrRef {
        val node: JsonNode = ctxt.readTree(p)
        return when {
            // Only $ref is read; any sibling keys are dropped, so {"$ref": "#/a", "title": "t"}
            // gives SchemaReference("#/a").
            node.has("\$ref") -> SchemaReference(node["\$ref"].asText())
            // false, as in "additionalProperties: false", admits no value: the schema that nothing matches.
            node.isBoolean && !node.booleanValue() -> Schema(not = Schema())
            else -> ctxt.readTreeAsValue(node, Schema::class.java)
        }
    }
}
