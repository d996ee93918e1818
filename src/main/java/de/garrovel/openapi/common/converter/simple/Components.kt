package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.Components

/**
 * Never returns null: missing components give empty maps. References stay references.
 */
fun Components?.toSimple(): de.garrovel.openapi.simple.entity.Components =
    de.garrovel.openapi.simple.entity.Components(
        schemas = this?.schemas.toSimple(::toSimple),
        responses = this?.responses.toSimple(::toSimple),
        parameters = this?.parameters.toSimple(::toSimple),
        examples = this?.examples.toSimple(::toSimple),
        requestBodies = this?.requestBodies.toSimple(::toSimple),
        headers = this?.headers.toSimple(::toSimple),
        securitySchemes = this?.securitySchemes.toSimple { it.toSimple() },
        links = this?.links.toSimple(::toSimple),
        callbacks = this?.callbacks.toSimple(::toSimple),
        extensions = this?.extensions.toSimple()
    )
