package de.garrovel.openapi.jackson

import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.Extension
import de.garrovel.openapi.field.Field

/**
 * The extension form of [extensionParser]: `wrapper.extensionParser(::parseWrapperWithExtensions)`.
 */
fun <E : Entity> Wrapper.extensionParser(parser: (Wrapper, Field<Map<String, Extension>>) -> E): E =
    extensionParser(this, parser)
