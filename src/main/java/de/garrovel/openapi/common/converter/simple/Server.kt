/*
 * Maps a parsed server to the simple Server, converting each variable and skipping null entries.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.Server

fun de.garrovel.openapi.parser.entity.Server.toSimple(): Server {
    return Server(
        url = url,
        description = description,
        variables = variables.toSimple { s -> s.toSimple() },
        extensions = extensions.toSimple()
    )
}
