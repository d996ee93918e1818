package de.garrovel.openapi.example

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import de.garrovel.openapi.common.converter.simple.toSimple
import de.garrovel.openapi.simple.util.getOperations
import java.io.File

/**
 * README example: reads an OpenAPI document (the sample, unless a path is given) into the simple
 * model and prints its operations with their operationIds.
 */
fun main(args: Array<String>) {
    val openApi = ObjectMapper(YAMLFactory()).toSimple(File(args.firstOrNull() ?: "src/test/resources/full.yaml"))
    for (operation in openApi.getOperations()) {
        println("${operation.operationMethod.name.uppercase()} ${operation.path.path} -> ${operation.operationId}")
    }
}
