/*
 * Turns a nullable operation id into prefixOperationId(name, id); a null id stays null and the
 * function is not called.
 */
package de.garrovel.openapi.utils

internal class OperationIdPrefixer(private val prefixOperationId: (String, String) -> String, private val name: String) : (String?) -> String? {
    override fun invoke(operationId: String?): String? = operationId?.let {
        prefixOperationId(name, it)
    }
}
