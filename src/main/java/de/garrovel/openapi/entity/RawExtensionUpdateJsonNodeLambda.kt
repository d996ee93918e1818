/*
 * Adapts a JsonNode updater into a Field transformer for updateJsonNode by delegating to flatMap
 * with the value lambda.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.JsonNode

import de.garrovel.openapi.field.Field

internal fun RawExtensionUpdateJsonNodeLambda(updater: (JsonNode) -> JsonNode): (Field<JsonNode>) -> Field<JsonNode> =
    { field -> field.flatMap(RawExtensionUpdateJsonNodeValueLambda(updater)) }
