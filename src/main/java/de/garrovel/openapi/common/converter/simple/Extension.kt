package de.garrovel.openapi.common.converter.simple

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import de.garrovel.openapi.simple.types.Extension

private val mapper = ObjectMapper()

/**
 * Each extension keeps its JSON value, as the parser model writes it; null entries are dropped.
 */
fun Map<String, de.garrovel.openapi.parser.entity.Extension?>?.toSimple(): Map<String, Extension> =
    toSimple { extension -> Extension(mapper.valueToTree<JsonNode>(extension)) }
