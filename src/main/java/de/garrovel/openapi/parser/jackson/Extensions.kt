package de.garrovel.openapi.parser.jackson

import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.entity.Extension
import de.garrovel.openapi.parser.entity.RawExtension
import de.garrovel.openapi.parser.entity.TagGroupsExtension

/**
 * The x- entries of an object in document order, x-tagGroups read as a TagGroupsExtension and every
 * other key as a RawExtension; unset when there are none.
 */
val Wrapper.extensions: Field<Map<String, Extension>>
    get() = extensionsOf<Extension>(TagGroupsExtension::parseWrapper, RawExtension::parseWrapper)

/**
 * The extension form of [extensionParser].
 */
fun <E : Entity> Wrapper.extensionParser(parser: (Wrapper, Field<Map<String, Extension>>, Set<String>) -> E): E =
    extensionParser(this, parser)
