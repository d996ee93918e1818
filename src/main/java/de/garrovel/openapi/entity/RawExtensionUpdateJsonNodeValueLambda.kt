/*
 * Applies the updater to a non-null JsonNode and wraps the returned node in a new Field.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.JsonNode

import de.garrovel.openapi.field.Field

internal fun RawExtensionUpdateJsonNodeValueLambda(updater: (JsonNode) -> JsonNode): (JsonNode) -> Field<JsonNode> =
    { value -> Field(updater(value)) }
