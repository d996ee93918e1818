/*
 * Builds the simple Info from a parsed Info that may be absent; contact and license are converted
 * only when present.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.simple.entity.Info

/**
 * With a null info, title, description, termsOfService, contact, license and version all become
 * null.
 */
fun toSimple(info: de.garrovel.openapi.parser.entity.Info?): Info = Info(
    title = info?.title,
    description = info?.description,
    termsOfService = info?.termsOfService,
    contact = info?.contact?.let(::toSimple),
    license = info?.license?.let(::toSimple),
    version = info?.version,
    extensions = info?.extensions.toSimple()
)
