package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.Server

/**
 * The plain form of the extension in Server.kt, for use as ::toSimple.
 */
fun toSimple(server: de.garrovel.openapi.parser.entity.Server): Server = server.toSimple()
