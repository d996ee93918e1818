package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.Components

/**
 * Hands back a Components' security schemes map as is, null included, as a plain function value.
 */
internal object SecuritySchemesGetter : (Components) -> Map<String, *>? {
    override operator fun invoke(receiver: Components): Map<String, *>? = receiver.securitySchemes
}
