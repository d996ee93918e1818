/*
 * Prefixes the id of one operation: a null operation comes back null, otherwise its id goes
 * through an OperationIdPrefixer built with the same function and name.
 */
package de.garrovel.openapi.utils

import de.garrovel.openapi.entity.Operation

internal class OperationPrefixer(private val prefixOperationId: (String, String) -> String, private val name: String) : (Operation?) -> Operation? {
    override fun invoke(operation: Operation?): Operation? = operation?.updateOperationId {
        OperationIdPrefixer(prefixOperationId, name)(it)
    }
}
