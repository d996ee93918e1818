/*
 * Declares a type that is both an Extension and an EntityList, and it adds no members of its own.
 */
package de.garrovel.openapi.parser.entity

interface ListExtension :
    de.garrovel.openapi.parser.entity.Extension,
    de.garrovel.openapi.parser.entity.EntityList
