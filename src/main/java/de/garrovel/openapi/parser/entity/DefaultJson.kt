/*
 * Wraps one raw Jackson JsonNode as an entity, held in a Field that may be unset, together with a
 * recorded field order. Every setter returns a new copy through setJsonNodeField, which then
 * recomputes the order with updateFields. Merging lets the other instance's node replace this one
 * when it has a node, then unions the two orders. Jackson reads and writes the class through the
 * nested Serializer and Deserializer, which pass the companion in as the factory.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Both annotations route Jackson through the nested classes, so parsing ends up in the companion's
 * parseWrapper.
 */
@JsonSerialize(using = DefaultJson.Companion.Serializer::class)
@JsonDeserialize(using = DefaultJson.Companion.Deserializer::class)
data class DefaultJson(
    val _jsonNode: Field<JsonNode> = Field.unset(),
    val __field_order: Set<DefaultJson.Companion.Fields> = Fields.all
) : Entity, JsonEntity {
    /**
     * An unset node (an empty object or array in the document) reads as the empty object that is
     * written for it; use _jsonNode to tell the two apart.
     */
    override val jsonNode: JsonNode
        get() = _jsonNode.getOrNull() ?: JsonNodeFactory.instance.objectNode()

    /**
     * All other setters end here, so each change also recomputes __field_order through
     * updateFields.
     */
    fun setJsonNodeField(jsonNode: Field<JsonNode>): DefaultJson =
        copy(_jsonNode = jsonNode).updateFields()

    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>): DefaultJson =
        setJsonNodeField(updater(_jsonNode))

    fun updateJsonNode(updater: (JsonNode) -> JsonNode): DefaultJson =
        updateJsonNodeField { field ->
        field.flatMap {
            Field(updater(it))
        }
    }

    /**
     * An unset incoming field yields null and so leaves this node untouched.
     */
    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>): DefaultJson =
        mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * Both branches store the incoming node as it is, replacing any existing node rather than
     * combining their contents; a null argument returns this unchanged.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): DefaultJson =
        jsonNodeToMerge?.run {
            val oldJsonNode = _jsonNode.getOrNull()
            if (oldJsonNode == null) {
                setJsonNodeField(Field(jsonNodeToMerge))
            } else {
                setJsonNode(jsonNodeToMerge)
            }
        } ?: this

    fun setJsonNode(jsonNode: JsonNode): DefaultJson =
        setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode(): DefaultJson =
        setJsonNodeField(Field.unset())

    fun addJsonNode(jsonNode: JsonNode): DefaultJson =
        setJsonNode(jsonNode)

    /**
     * Computed at most once per instance; since every change makes a copy, each copy builds its
     * own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            jsonNode = _jsonNode,
            map = mapOf(),
            listOfFields = emptyList(),
            flatten = emptyList(),
            order = __field_order.map { it.value })
    }

    override fun toString(): String = toYamlString(false)

    /**
     * allFields is always empty and Fields.all is empty, so the filter keeps nothing and the
     * result is always an empty set.
     */
    fun getFields(): Set<Fields> {
        val allFields = setOfNotNull(
            setOfNotNull<Fields>()
        ).flatten().toSet()
        val filtered = __field_order.filter {
            allFields.contains(it)
        }
        return Fields.cleanupFields(filtered.toSet() + allFields)
    }

    fun updateFields(): DefaultJson =
        copy(__field_order = getFields())

    /**
     * Any entity type other than DefaultJson throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): DefaultJson =
        when (other) {
            null -> this
            is DefaultJson -> merge(other)
            else -> throw NotImplementedError()
        }

    /**
     * For example, orders {a} and {jsonNode} join to {a} once cleanup drops jsonNode, and
     * updateFields then reduces that to the empty set.
     */
    fun mergeFields(other: DefaultJson): DefaultJson =
        copy(
            __field_order = Fields.cleanupFields(
                __field_order + other.__field_order
            )
        ).updateFields()

    fun merge(other: DefaultJson?): DefaultJson =
        if (other == null) {
            this
        } else {
            mergeJsonNodeField(other._jsonNode).mergeFields(other)
        }

    companion object : JsonEntityFactory<DefaultJson> {
        /**
         * The order starts as Fields.all rather than being read with Fields.fromWrapper.
         */
        override fun parseWrapper(wrapper: Wrapper): DefaultJson =
            DefaultJson(
                wrapper.getJsonNodeFieldOrUnsetIfEmpty(),
                __field_order = Fields.all
            )

        data class Fields(val value: String) {
            val set = setOf(this)

            companion object {
                val all: Set<Fields> = setOf(
                )
                // The node itself is not an ordered field, so its name is dropped from every
                // cleaned order.
                val skip: Set<Fields> = setOf(
                    Fields("jsonNode")
                )

                // Removes skipped names, deduplicates through toSet, then adds the names in all.
                fun cleanupFields(fields: Iterable<Fields>) =
                    fields.filterNot {
                        skip.contains(it)
                    }.toSet() + all

                fun fromWrapper(wrapper: Wrapper) =
                    cleanupFields(wrapper.getFieldOrder().map { Fields(it) })
            }
        }

        class Serializer : EntitySerializer<DefaultJson>(DefaultJson::class.java, Companion)

        class Deserializer : EntityDeserializer<DefaultJson>(DefaultJson::class.java, Companion)
    }
}
