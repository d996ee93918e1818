/*
 * Maps each of the eight HTTP method constants onto the matching operation slot of a PathItem: get
 * reads that slot and set writes it through its setter. The companion works on all slots at once.
 * invoke gathers the operations that are present, clear unsets every slot by folding over
 * values(), hasOperations compares an item with its cleared form, and set clears first so that the
 * given map fully replaces the old operations.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

enum class OperationType {
    get,
    put,
    post,
    delete,
    options,
    head,
    patch,
    trace;

    fun get(pathItem: PathItem): Operation? =
        when (this) {
            get -> pathItem.get
            put -> pathItem.put
            post -> pathItem.post
            delete -> pathItem.delete
            options -> pathItem.options
            head -> pathItem.head
            patch -> pathItem.patch
            trace -> pathItem.trace
        }

    /**
     * Goes through set with Field.unset(), so clearing uses the same setter as writing.
     */
    fun clear(pathItem: PathItem): PathItem =
        set(pathItem, Field.unset())

    fun set(pathItem: PathItem, operation: Field<Operation>): PathItem =
        when (this) {
            get -> pathItem.setGetField(operation)
            put -> pathItem.setPutField(operation)
            post -> pathItem.setPostField(operation)
            delete -> pathItem.setDeleteField(operation)
            options -> pathItem.setOptionsField(operation)
            head -> pathItem.setHeadField(operation)
            patch -> pathItem.setPatchField(operation)
            trace -> pathItem.setTraceField(operation)
        }

    companion object {
        /**
         * Only slots whose get is non-null enter the map, and keys follow declaration order: an
         * item with just post and get yields get before post.
         */
        operator fun invoke(pathItem: PathItem): Map<OperationType, Operation> =
            values().mapNotNull { operationType ->
                operationType.get(pathItem)?.let { operation ->
                    operationType to operation
                }
            }.toMap()

        fun clear(pathItem: PathItem): PathItem =
            values().fold(pathItem) { value, operationType ->
                operationType.clear(value)
            }

        /**
         * Relies on PathItem equality: this is true when clearing changes the item.
         */
        fun hasOperations(pathItem: PathItem): Boolean = pathItem != clear(pathItem)

        /**
         * Clearing first means slots absent from items stay unset. An empty map gives the same
         * result as clear(pathItem).
         */
        fun set(pathItem: PathItem, items: Map<OperationType, Operation>): PathItem =
            items.toList().fold(clear(pathItem)) { value, (operationType, operation) ->
                operationType.set(value, Field(operation))
            }
    }
}
