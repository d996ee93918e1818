/*
 * Declares an Entity that also exposes a Jackson JsonNode through jsonNode.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.entity.Entity

interface JsonEntity : Entity {
    val jsonNode: JsonNode
}
