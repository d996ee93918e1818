package de.garrovel.openapi.common.util

/**
 * The target of a $ref, as written in the document.
 */
data class ParsedReference(val ref: String)
