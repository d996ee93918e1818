/*
 * Maps a parsed server variable to the simple ServerVariable.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.ServerVariable

fun de.garrovel.openapi.parser.entity.ServerVariable.toSimple(): ServerVariable {
    return ServerVariable(
        `enum` = `enum`?.filterNotNull().orEmpty(),
        default = default,
        description = description,
        extensions = extensions.toSimple()
    )
}
