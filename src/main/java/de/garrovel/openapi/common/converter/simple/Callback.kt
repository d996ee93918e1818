/*
 * Converts a parser-model callback, or a reference to one, into the simple model; an inline
 * callback's path items and extensions go through the same-package toSimple overloads.
 */
package de.garrovel.openapi.common.converter.simple

import de.garrovel.openapi.parser.entity.Callback
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.simple.entity.CallbackOrRef

fun toSimple(callback: ReferenceOrInstance<Callback>): CallbackOrRef =
    callback.toSimple(::toSimple, de.garrovel.openapi.simple.entity.Callback::fromReference)

fun toSimple(callback: Callback): de.garrovel.openapi.simple.entity.Callback =
    de.garrovel.openapi.simple.entity.Callback(
        pathItems = callback.pathItems.toSimple(::toSimple),
        extensions = callback.extensions.toSimple()
    )
