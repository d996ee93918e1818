/*
 * Holds an OpenAPI extension as one raw JSON node in an immutable value. Every setter returns a
 * copy through setJsonNodeField, which also recomputes the field order with updateFields. Jackson
 * reads and writes the type through the companion's Serializer and Deserializer, both backed by
 * the companion factory, whose parseWrapper builds an instance from a Wrapper. Merging takes the
 * other extension's node when it is set and unions the field orders, dropping the skipped
 * "jsonNode" name.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Both annotations point at nested classes that hand the work to the companion factory.
 */
@JsonSerialize(
    using = de.garrovel.openapi.parser.entity.RawExtension.Companion.Serializer::class
)
@JsonDeserialize(
    using = de.garrovel.openapi.parser.entity.RawExtension.Companion.Deserializer::class
)
data class RawExtension(
    val _jsonNode: Field<JsonNode> = Field.unset(),
    val __field_order: Set<Fields> = Fields.all,
) : Extension, JsonEntity {
    /**
     * An unset node reads as the empty object it is written as.
     */
    override val jsonNode: JsonNode
        get() = _jsonNode.getOrNull() ?: JsonNodeFactory.instance.objectNode()

    /** returns a copy with the given field */
    fun setJsonNodeField(jsonNode: Field<JsonNode>): RawExtension =
        copy(_jsonNode = jsonNode).updateFields()

    /** returns a copy with the updated field */
    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>): RawExtension =
        setJsonNodeField(updater(_jsonNode))

    /** returns a copy with the updated value of the wrapped field */
    fun updateJsonNode(updater: (JsonNode) -> JsonNode): RawExtension =
        updateJsonNodeField { field -> field.flatMap { value -> Field(updater(value)) } }

    /**
     * An unset field reads as null, so merging it leaves this instance unchanged.
     */
    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>): RawExtension =
        mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * When the incoming node is non-null, both branches store it, replacing any existing node
     * rather than combining the contents.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): RawExtension =
        run {
            if (jsonNodeToMerge == null) {
                this
            } else {
                val oldJsonNode = _jsonNode.getOrNull()
                if (oldJsonNode == null) {
                    this.setJsonNodeField(Field(jsonNodeToMerge))
                } else {
                    this.setJsonNode(jsonNodeToMerge)
                }
            }
        }

    fun setJsonNode(jsonNode: JsonNode): RawExtension = setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode(): RawExtension = setJsonNodeField(Field.unset())

    /**
     * Same as setJsonNode: the node is replaced, not appended to.
     */
    fun addJsonNode(jsonNode: JsonNode): RawExtension = setJsonNode(jsonNode)

    /**
     * Computed once per instance; because every change goes through copy, each copy builds its own
     * descriptor from its own values.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            _jsonNode,
            emptyMap(),
            emptyList(),
            emptyList(),
            __field_order.map(Fields::value),
        )
    }

    /**
     * Renders the entity as YAML, passing false to toYamlString.
     */
    override fun toString(): String {
        return toYamlString(false)
    }

    /** known field order first, then the remaining fields, without skipped ones */
    fun getFields(): Set<Fields> {
        // Flattening a set that holds only an empty set gives an empty allFields. The filter
        // therefore keeps nothing, and the result is empty plus Fields.all, which is also empty.
        val allFields = setOfNotNull(
            setOfNotNull<Fields>()
        ).flatten().toSet()
        return Fields.cleanupFields(__field_order.filter(allFields::contains).toSet() + allFields)
    }

    fun updateFields(): RawExtension {
        return copy(__field_order = getFields())
    }

    /**
     * A null argument returns this; any entity that is not a RawExtension throws
     * NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): RawExtension {
        return if (other == null) this else {
            if (other is RawExtension) {
                merge(other)
            } else throw NotImplementedError()
        }
    }

    /**
     * The union is cleaned, but updateFields then replaces it with whatever getFields returns for
     * that union.
     */
    fun mergeFields(other: RawExtension): RawExtension {
        return copy(
            __field_order = Fields.cleanupFields(__field_order + other.__field_order)
        ).updateFields()
    }

    /**
     * The node is merged first and the field order second, each step returning a new copy.
     */
    fun merge(other: Extension?): RawExtension {
        return this.let { thisNodeItem ->
            if (other == null) {
                thisNodeItem
            } else {
                if (other is RawExtension) {
                    thisNodeItem.mergeJsonNodeField(other._jsonNode)
                        .mergeFields(other)
                } else throw NotImplementedError()
            }
        }
    }

    companion object : JsonEntityFactory<Extension> {
        /**
         * The value is kept as written: an empty array stays an array instead of coming back as {}.
         */
        override fun parseWrapper(wrapper: Wrapper): Extension {
            // The wrapper's node field is passed through unchanged, so an unset field stays unset.
            return RawExtension(
                wrapper.jsonNodeField,
                Fields.all
            )
        }

        /**
         * Wraps one field name; set is the single-element set holding this instance.
         */
        data class Fields(val value: String) {
            val set: Set<Fields> = setOf(this)

            companion object {
                // Empty, so cleanupFields never adds names back.
                val all: Set<Fields> = emptySet()

                val skip: Set<Fields> = setOf(Fields("jsonNode"))

                // Example: {Fields("jsonNode"), Fields("x")} becomes {Fields("x")}. Kotlin's toSet
                // keeps the first-seen order.
                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> {
                    return fields.filter { it !in skip }.toSet() + all
                }

                // Keeps the wrapper's field names in their written order, without "jsonNode".
                fun fromWrapper(wrapper: Wrapper): Set<Fields> {
                    return wrapper.fieldOrder.map { Fields(value = it) }
                        .let {
                            cleanupFields(
                                fields = it
                            )
                        }
                }
            }
        }

        /**
         * Serializes any Extension using the companion as factory.
         */
        class Serializer : EntitySerializer<Extension>(
            Extension::class.java,
            RawExtension.Companion
        )

        class Deserializer : EntityDeserializer<Extension>(
            Extension::class.java,
            RawExtension.Companion
        )
    }
}
