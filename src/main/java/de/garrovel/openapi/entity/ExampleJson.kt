/*
 * Wraps an example value as one raw JSON node in a Field instead of named properties. The
 * descriptor hands that node to EntityDescriptor as the raw-JSON field. Merge lets a present
 * incoming node replace the current one, and the companion builds the entity from the wrapper's
 * node field.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.common.util.toYamlString

/**
 * ExampleJson: the value of an example, kept as raw JSON.
 *
 * @property _jsonNode the raw JSON node held by this entity
 */
@JsonSerialize(using = ExampleJson.Companion.Serializer::class)
@JsonDeserialize(using = ExampleJson.Companion.Deserializer::class)
data class ExampleJson(
    val _jsonNode: Field<JsonNode> = Field.unset()
) : Entity {

    /**
     * Reads through getOrError rather than getOrNull, so the type is non-null; check _jsonNode
     * first when the node may be unset.
     */
    val jsonNode: JsonNode
        get() = _jsonNode.getOrError()

    fun setJsonNodeField(jsonNode: Field<JsonNode>): ExampleJson = copy(_jsonNode = jsonNode)

    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>): ExampleJson = setJsonNodeField(updater(_jsonNode))

    fun updateJsonNode(updater: (JsonNode) -> JsonNode): ExampleJson = updateJsonNodeField { it.flatMap { Field(updater(it)) } }

    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>): ExampleJson = mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * A null node leaves this unchanged; otherwise the incoming node replaces the current one.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): ExampleJson = if (jsonNodeToMerge == null) this else setJsonNode(jsonNodeToMerge)

    fun setJsonNode(jsonNode: JsonNode): ExampleJson = setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode(): ExampleJson = setJsonNodeField(Field.unset())

    /**
     * Passing _jsonNode as the second argument makes it the raw-JSON field; the map and both lists
     * stay empty.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, _jsonNode, emptyMap(), emptyList(), emptyList())
    }

    override fun toString() = toYamlString(this)

    override fun mergeEntity(other: Entity?): ExampleJson = when (other) {
        null -> this
        is ExampleJson -> merge(other)
        else -> TODO()
    }

    /**
     * A null other leaves this unchanged; otherwise only a present incoming node replaces the
     * current one.
     */
    fun merge(other: ExampleJson?): ExampleJson = if (other == null) this else mergeJsonNodeField(other._jsonNode)

    companion object : JsonEntityFactory<ExampleJson> {

        // Takes the node from the wrapper's jsonNodeFieldOrUnsetIfEmpty; no keys are read one by
        // one.
        override fun parseWrapper(wrapper: Wrapper): ExampleJson = ExampleJson(_jsonNode = wrapper.jsonNodeFieldOrUnsetIfEmpty)

        class Deserializer : EntityDeserializer<ExampleJson>(ExampleJson::class.java, Companion)
        class Serializer : EntitySerializer<ExampleJson>(ExampleJson::class.java, Companion)
    }
}
