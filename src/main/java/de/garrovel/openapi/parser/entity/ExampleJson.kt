/*
 * Holds one example value as a Jackson JsonNode inside a Field, with no named keys. The companion
 * builds it from the wrapper's jsonNodeField. The entity descriptor passes that node directly and
 * passes an empty key map. Setters and updaters copy the entity and then recompute the key order,
 * which always ends up empty because neither all nor the computed set holds any name. Merging
 * takes the incoming node in place of the current one and then combines the orders.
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
 * An example value of any JSON shape, kept as its node.
 */
@JsonSerialize(using = ExampleJson.Companion.Serializer::class)
@JsonDeserialize(using = ExampleJson.Companion.Deserializer::class)
data class ExampleJson(
    val _jsonNode: Field<JsonNode> = Field.unset(),
    val __field_order: Set<ExampleJson.Companion.Fields> = Fields.all
) : Entity, JsonEntity {
    /**
     * An unset node reads as the empty object it is written as.
     */
    override val jsonNode: JsonNode
        get() = _jsonNode.getOrNull() ?: JsonNodeFactory.instance.objectNode()

    /**
     * Every change funnels through here, so each one ends with updateFields.
     */
    fun setJsonNodeField(jsonNode: Field<JsonNode>): ExampleJson =
        copy(_jsonNode = jsonNode).updateFields()

    /**
     * The updater receives the whole Field, which lets it unset or replace the wrapper itself.
     */
    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>): ExampleJson =
        setJsonNodeField(updater(_jsonNode))

    /**
     * The updater's result is wrapped in a new Field inside flatMap, so flatMap decides whether
     * the updater runs on an unset field.
     */
    fun updateJsonNode(updater: (JsonNode) -> JsonNode): ExampleJson =
        updateJsonNodeField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Only the unwrapped node reaches mergeJsonNode.
     */
    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>): ExampleJson =
        mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * A null argument leaves this entity unchanged; otherwise the incoming node replaces the
     * current one whole.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): ExampleJson =
        jsonNodeToMerge?.run {
            // Both branches store the incoming node in a new Field.
            if (_jsonNode.getOrNull() == null) setJsonNodeField(Field(jsonNodeToMerge)) else setJsonNode(jsonNodeToMerge)
        } ?: this

    /**
     * Replaces any current node.
     */
    fun setJsonNode(jsonNode: JsonNode): ExampleJson = setJsonNodeField(Field(jsonNode))

    /**
     * After this, jsonNode reads as an empty object node.
     */
    fun unsetJsonNode(): ExampleJson = setJsonNodeField(Field.unset())

    /**
     * Replaces the node without checking for an existing one. The add methods in
     * ExternalDocumentation throw in that case.
     */
    fun addJsonNode(jsonNode: JsonNode): ExampleJson = setJsonNode(jsonNode)

    /**
     * The node goes in the second slot; the Discriminator, ExternalDocumentation and
     * HTTPSecurityScheme descriptors pass null there.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, _jsonNode, mapOf(), emptyList(), emptyList(), __field_order.map { it.value })
    }

    override fun toString(): String = toYamlString(false)

    /**
     * An example has no named fields, so this is always empty.
     */
    fun getFields(): Set<Fields> {
        // The nested empty set flattens to an empty set.
        val allFields = setOfNotNull(setOfNotNull<Fields>()).flatten().toSet()
        // Filtering against an empty set drops every stored name.
        return Fields.cleanupFields(__field_order.filter(allFields::contains).toSet() + allFields)
    }

    /**
     * Called by every setter.
     */
    fun updateFields(): ExampleJson = copy(__field_order = getFields())

    /**
     * A null other returns this unchanged.
     */
    override fun mergeEntity(other: Entity?): ExampleJson =
        when (other) {
            null -> this
            is ExampleJson -> merge(other)
            else -> throw NotImplementedError()
        }

    /**
     * Combines both orders and then recomputes the order.
     */
    fun mergeFields(other: ExampleJson): ExampleJson =
        copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

    /**
     * The node is merged first, then the order.
     */
    fun merge(other: ExampleJson?): ExampleJson =
        if (other == null) this else mergeJsonNodeField(other._jsonNode).mergeFields(other)

    /**
     * Companion used as the parser by both Jackson classes.
     */
    companion object : JsonEntityFactory<ExampleJson> {
        /**
         * The node is kept as written, empty objects and arrays included.
         */
        override fun parseWrapper(wrapper: Wrapper): ExampleJson =
            ExampleJson(wrapper.jsonNodeField, __field_order = Fields.all)

        // Compared by name, so a parsed Fields("jsonNode") equals the entry in skip.
        data class Fields(val value: String) {
            val set = setOf(this)

            companion object {
                // Empty, so cleanupFields appends nothing.
                val all: Set<Fields> = setOf()
                // cleanupFields removes a key named jsonNode from any order it is given.
                val skip: Set<Fields> = setOf(Fields("jsonNode"))

                // Removes jsonNode and keeps first-seen order; all adds nothing.
                fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { skip.contains(it) }.toSet() + all

                // Builds a cleaned order from the wrapper's key order.
                fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.getFieldOrder().map { Fields(it) })
            }
        }

        // The annotations on the class link ExampleJson to this serializer and to the deserializer
        // below.
        class Serializer : EntitySerializer<ExampleJson>(ExampleJson::class.java, Companion)

        class Deserializer : EntityDeserializer<ExampleJson>(ExampleJson::class.java, Companion)
    }
}
