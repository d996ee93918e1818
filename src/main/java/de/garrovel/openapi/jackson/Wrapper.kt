package de.garrovel.openapi.jackson

import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.Reference
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable

/**
 * A view on one JSON node that may be missing. Reading a missing node gives unset fields.
 */
class Wrapper internal constructor(private val node: JsonNode?) {

    companion object {
        operator fun invoke(node: JsonNode): Wrapper = Wrapper(node as JsonNode?)
    }

    operator fun get(key: String): Wrapper = Wrapper(node?.get(key))

    /**
     * The keys of an object node in document order.
     */
    @get:JvmName("fieldOrderSet")
    val fieldOrder: Set<String>
        get() = node?.fieldNames()?.asSequence()?.toCollection(LinkedHashSet()) ?: emptySet()

    fun getFieldOrder(): Set<String> = fieldOrder

    val jsonNodeField: Field<JsonNode>
        get() = Field.unsetIfNull(node)

    /**
     * Unset when the node is missing or an empty object, which an unset JSON entity is written as;
     * scalars and arrays, empty ones too, are kept.
     */
    @get:JvmName("jsonNodeFieldOrUnsetIfEmptyValue")
    val jsonNodeFieldOrUnsetIfEmpty: Field<JsonNode>
        get() = if (node != null && node.isObject && node.size() == 0) Field.unset() else jsonNodeField

    fun getJsonNodeFieldOrUnsetIfEmpty(): Field<JsonNode> = jsonNodeFieldOrUnsetIfEmpty

    private fun <T> value(read: (JsonNode) -> T): Field<T> =
        if (node == null || node.isNull) Field.unset() else Field(read(node))

    @get:JvmName("stringValue")
    val string: Field<String> get() = getString()

    fun getString(): Field<String> = value { it.asText() }

    @get:JvmName("booleanValue")
    val boolean: Field<Boolean> get() = getBoolean()

    fun getBoolean(): Field<Boolean> = value { it.asBoolean() }

    fun getInt(): Field<Int> = value { it.asInt() }

    fun getDouble(): Field<Double> = value { it.asDouble() }

    fun <T> getEnum(factory: (String) -> T): Field<T> = getString().map(factory)

    /**
     * A missing node stays unset, an explicit null is kept as a defined null, anything else goes to
     * the block.
     */
    fun <T> getNullOrElse(block: Wrapper.() -> Field<T>): Field<T> =
        when {
            node == null -> Field.unset()
            node.isNull -> Field(null)
            else -> block(this)
        }

    /**
     * One single-value level: a missing node or an explicit null is no value, anything else goes
     * to the block.
     */
    fun <T> getSingle(block: Wrapper.() -> Field<T>): Field<T> =
        if (node == null || node.isNull) Field.unset() else block(this)

    /**
     * Unset when the object has no keys.
     */
    fun <T> getUnlessEmpty(block: Wrapper.() -> Field<T>): Field<T> =
        if (node == null || node.size() == 0) Field.unset() else block(this)

    private fun <T> items(itemParser: Wrapper.() -> Field<T?>): List<T>? =
        node?.takeIf { it.isArray }?.map { Wrapper(it).itemParser() }
            ?.filter { it.isDefined() }
            ?.map {
                @Suppress("UNCHECKED_CAST")
                it.getOrNull() as T
            }

    fun <T> getList(itemParser: Wrapper.() -> Field<T?>): Field<List<T>> = Field.unsetIfNull(items(itemParser))

    fun <T> getSet(itemParser: Wrapper.() -> Field<T?>): Field<Set<T>> =
        Field.unsetIfNull(items(itemParser)?.toCollection(LinkedHashSet()))

    fun <V> getMap(itemParser: Wrapper.() -> Field<V?>): Field<Map<String, V>> = getMap({ it }, itemParser)

    /**
     * Entries keep the document order; unset values are dropped and explicit nulls kept.
     */
    fun <K, V> getMap(keyMapper: (String) -> K, itemParser: Wrapper.() -> Field<V?>): Field<Map<K, V>> =
        Field.unsetIfNull(
            node?.takeIf { it.isObject }?.properties()?.asSequence()
                ?.map { (key, value) -> keyMapper(key) to Wrapper(value).itemParser() }
                ?.filter { it.second.isDefined() }
                ?.map { (key, value) ->
                    @Suppress("UNCHECKED_CAST")
                    key to (value.getOrNull() as V)
                }
                ?.toMap()
        )

    /**
     * The x- entries of an object in document order, x-tagGroups read by [tagGroups] and every other
     * key by [raw]; unset when there are none. Each model reads them into its own Extension type.
     */
    fun <X> extensionsOf(tagGroups: (Wrapper) -> X, raw: (Wrapper) -> X): Field<Map<String, X>> =
        Field.unsetIfNull(
            fieldOrder.filter { it.startsWith("x-") }
                .associateWith { key -> (if (key == "x-tagGroups") tagGroups else raw)(this[key]) }
                .takeUnlessEmpty()
        )

    /**
     * An object with a $ref key becomes a Reference, anything else an Instance read by the parser.
     */
    fun <R : Referenceable> getReferenceOrEntity(parser: (Wrapper) -> R): Field<ReferenceOrInstance<R>> =
        when {
            node == null || node.isNull -> Field.unset()
            node.has("\$ref") -> Field(Reference(this["\$ref"].getString()))
            else -> Field(Instance(parser(this)))
        }
}
