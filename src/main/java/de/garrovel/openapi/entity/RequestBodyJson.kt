/*
 * RequestBodyJson wraps a single Field<JsonNode> and adds no named properties or extensions. The
 * setters and merge return copies, and merging replaces the node rather than combining two nodes.
 * The companion builds instances from the wrapper's raw node, and the Jackson annotations route
 * through the nested Serializer and Deserializer, which both use that companion.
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
 * RequestBodyJson: the request body a link passes on, kept as raw JSON (a value or a runtime expression).
 *
 * @property _jsonNode the raw JSON node held by this entity
 */
@JsonSerialize(using = RequestBodyJson.Companion.Serializer::class)
@JsonDeserialize(using = RequestBodyJson.Companion.Deserializer::class)
data class RequestBodyJson(
    val _jsonNode: Field<JsonNode> = Field.unset()
) : Entity {

    /**
     * Unlike RequestBody's nullable getters, this one is non-null and reads through getOrError, so
     * the node should be set before it is read.
     */
    val jsonNode: JsonNode
        get() = _jsonNode.getOrError()

    fun setJsonNodeField(jsonNode: Field<JsonNode>): RequestBodyJson = copy(_jsonNode = jsonNode)

    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>): RequestBodyJson = setJsonNodeField(updater(_jsonNode))

    /**
     * The updater runs on the node through flatMap, and its result is wrapped in a new Field.
     */
    fun updateJsonNode(updater: (JsonNode) -> JsonNode): RequestBodyJson = updateJsonNodeField { it.flatMap { Field(updater(it)) } }

    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>): RequestBodyJson = mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * A null node leaves this unchanged; otherwise the incoming node replaces the current one.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): RequestBodyJson = if (jsonNodeToMerge == null) this else setJsonNode(jsonNodeToMerge)

    fun setJsonNode(jsonNode: JsonNode): RequestBodyJson = setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode(): RequestBodyJson = setJsonNodeField(Field.unset())

    override val entityDescriptor: EntityDescriptor by lazy {
        // The node goes into the second slot, with an empty property map and empty lists, which is
        // the reverse of RequestBody's layout.
        EntityDescriptor(this, _jsonNode, emptyMap(), emptyList(), emptyList())
    }

    override fun toString() = toYamlString(this)

    override fun mergeEntity(other: Entity?): RequestBodyJson = when (other) {
        null -> this
        is RequestBodyJson -> merge(other)
        else -> TODO()
    }

    /**
     * The merge is shallow: an incoming node replaces the whole current node, and the two JSON
     * trees are never combined.
     */
    fun merge(other: RequestBodyJson?): RequestBodyJson = if (other == null) this else mergeJsonNodeField(other._jsonNode)

    companion object : JsonEntityFactory<RequestBodyJson> {

        // The Field comes straight from the wrapper's jsonNodeFieldOrUnsetIfEmpty, with no
        // getSingle or getNullOrElse step in between.
        override fun parseWrapper(wrapper: Wrapper): RequestBodyJson = RequestBodyJson(_jsonNode = wrapper.jsonNodeFieldOrUnsetIfEmpty)

        class Deserializer : EntityDeserializer<RequestBodyJson>(RequestBodyJson::class.java, Companion)
        class Serializer : EntitySerializer<RequestBodyJson>(RequestBodyJson::class.java, Companion)
    }
}
