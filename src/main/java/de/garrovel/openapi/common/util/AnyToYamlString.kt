package de.garrovel.openapi.common.util

/**
 * The extension form of [toYamlString].
 */
fun Any?.toYamlString(documentStart: Boolean = false): String = toYamlString(this, documentStart)
