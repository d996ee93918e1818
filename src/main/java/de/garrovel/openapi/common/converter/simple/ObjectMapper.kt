/*
 * Parses an OpenAPI document with a Jackson ObjectMapper into the parser entities, then converts
 * the result to the simple model with toSimple(OpenApi). The three variants differ only in their
 * source: a tree node, a file or a string.
 */
package de.garrovel.openapi.common.converter.simple

import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

import de.garrovel.openapi.simple.entity.OpenApi

import java.io.File

/**
 * treeAsTokens replays an already parsed tree as tokens, so it binds the same way as text; the
 * anonymous TypeReference names the target type.
 */
fun ObjectMapper.toSimpleOpenApi(treeNode: TreeNode): OpenApi = toSimple(
    readValue(
        treeAsTokens(treeNode),
        object : TypeReference<de.garrovel.openapi.parser.entity.OpenApi>() {}
    )
)

/**
 * Read and binding errors from readValue reach the caller unchanged.
 */
fun ObjectMapper.toSimple(file: File): OpenApi = toSimple(
    readValue(
        file,
        object : TypeReference<de.garrovel.openapi.parser.entity.OpenApi>() {}
    )
)

fun ObjectMapper.toSimple(content: String): OpenApi = toSimple(
    readValue(
        content,
        object : TypeReference<de.garrovel.openapi.parser.entity.OpenApi>() {}
    )
)
