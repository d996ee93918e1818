/*
 * Hands back the callbacks map of a Components as is, null included.
 */
package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.Components

internal object CallbacksGetter : (Components) -> Map<String, *>? {
    override fun invoke(receiver: Components): Map<String, *>? = receiver.callbacks
}
