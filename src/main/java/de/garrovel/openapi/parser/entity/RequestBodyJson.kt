/*
 * Wraps an arbitrary JSON node as a request body entity, along with an ordered set of field names
 * used to describe it. Every setter returns a new copy and then runs updateFields, which rebuilds
 * the field order from fields. Merging lets the incoming node replace the current one and unions
 * the two field orders. Jackson reads and writes the class through the nested Serializer and
 * Deserializer, which give the companion to the generic entity serializers as the factory.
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
 * Makes Jackson use the companion's Deserializer and Serializer instead of its default bean
 * mapping.
 */
@JsonDeserialize(using = RequestBodyJson.Companion.Deserializer::class)
@JsonSerialize(using = RequestBodyJson.Companion.Serializer::class)
data class RequestBodyJson(
        val _jsonNode: Field<JsonNode> = Field.unset(),
        val __field_order: Set<Fields> = Fields.all
) : Entity, JsonEntity {
    /**
     * An unset node reads as the empty object it is written as.
     */
    override val jsonNode: JsonNode
        get() = _jsonNode.getOrNull() ?: JsonNodeFactory.instance.objectNode()

    /**
     * Every change goes through here so that the copy's field order is recomputed; a bare copy
     * call skips that step.
     */
    fun setJsonNodeField(jsonNode: Field<JsonNode>): RequestBodyJson = copy(_jsonNode = jsonNode).updateFields()
    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>) = setJsonNodeField(updater(this._jsonNode))
    fun updateJsonNode(updater: (JsonNode) -> JsonNode) = updateJsonNodeField { field -> field.flatMap { value -> Field(updater(value)) } }
    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>) = mergeJsonNode(jsonNodeFieldToMerge.getOrNull())
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): RequestBodyJson {
        if (jsonNodeToMerge == null)
            return this
        val oldJsonNode = _jsonNode.getOrNull()
        // A non-null incoming node replaces the current one whether or not one is already set, so
        // the other side wins: merging {b:2} into {a:1} gives {b:2}, not a deep merge.
        return if (oldJsonNode == null) setJsonNodeField(Field(jsonNodeToMerge))
        else setJsonNode(jsonNodeToMerge)
    }

    fun setJsonNode(jsonNode: JsonNode) = setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode() = setJsonNodeField(Field.unset())
    fun addJsonNode(jsonNode: JsonNode) = setJsonNode(jsonNode)

    /**
     * Computed once, on first access for this instance; because every setter returns a copy, each
     * copy builds its own descriptor from its own values.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
                this,
                _jsonNode,
                mapOf(),
                listOf(),
                listOf(),
                __field_order.map { it.value }
        )
    }

    override fun toString(): String {
        return toYamlString(this, false)
    }

    // Field order restricted to the known fields, with skipped fields removed
    val fields: Set<Fields>
        get() {
            // setOfNotNull<Fields>() is empty, so flattening the one-element set that holds it
            // yields no fields and allFields is empty; the filter keeps nothing, and fields comes
            // out empty.
            val allFields = setOfNotNull(setOfNotNull<Fields>()).flatten().toSet()
            return Fields.cleanupFields(__field_order.filter { allFields.contains(it) }.toSet() + allFields)
        }

    fun updateFields() = this.copy(__field_order = this.fields)
    /**
     * Only another RequestBodyJson can be merged in; null leaves this unchanged, and any other
     * entity type throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): RequestBodyJson {
        if (other == null)
            return this
        else if (other is RequestBodyJson)
            return merge(other)
        else
            throw NotImplementedError()
    }
    /**
     * Unions both orders and drops skipped names, then recomputes through updateFields, so the
     * result is again restricted by fields.
     */
    fun mergeFields(other: RequestBodyJson) =
            this.copy(
                    __field_order = Fields.cleanupFields(this.__field_order + other.__field_order)
            ).updateFields()

    /**
     * The node is merged before the field orders, and both steps return fresh copies.
     */
    fun merge(other: RequestBodyJson?): RequestBodyJson {
        if (other == null)
            return this
        else
            return this
                    .mergeJsonNodeField(other._jsonNode)
                    .mergeFields(other)
    }

    companion object : JsonEntityFactory<RequestBodyJson> {
        override fun parseWrapper(wrapper: Wrapper): RequestBodyJson {
            // Fields.all is empty, so a parsed body starts with no recorded field order.
            return RequestBodyJson(wrapper.jsonNodeFieldOrUnsetIfEmpty, Fields.all)
        }

        data class Fields(val value: String) {
            val set = setOf(this)

            companion object {
                val all = setOf<Fields>()
                // !! These fields will never be returned by fields !!
                val skip = setOf(
                        Fields("jsonNode")
                )
                // Removes skipped names and adds all, so {jsonNode, x} becomes {x}.
                fun cleanupFields(fields: Iterable<Fields>) = (fields - skip).toSet() + all
                fun fromWrapper(wrapper: Wrapper): Set<Fields> = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
            }

        }

        /**
         * Companion is the factory that the generic serializer and deserializer use for this type.
         */
        class Serializer : EntitySerializer<RequestBodyJson>(RequestBodyJson::class.java, Companion)
        class Deserializer : EntityDeserializer<RequestBodyJson>(RequestBodyJson::class.java, Companion)
    }
}
