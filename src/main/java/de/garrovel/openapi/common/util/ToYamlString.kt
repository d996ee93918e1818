package de.garrovel.openapi.common.util

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator

private val withoutDocumentStart = ObjectMapper(YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER))
private val withDocumentStart = ObjectMapper(YAMLFactory())

/**
 * Renders the value as YAML through its own serializer.
 *
 * @param documentStart whether the YAML starts with the "---" marker
 */
fun toYamlString(value: Any?, documentStart: Boolean = false): String =
    (if (documentStart) withDocumentStart else withoutDocumentStart).writeValueAsString(value)
