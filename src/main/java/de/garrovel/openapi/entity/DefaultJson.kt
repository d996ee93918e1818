/*
 * Holds an optional raw JSON node inside a Field and changes it only by returning copies: every
 * setter, updater and merge ends in setJsonNodeField, which calls copy. Merging runs from
 * mergeEntity to merge to mergeJsonNodeField to mergeJsonNode. The companion builds instances from
 * a Wrapper and backs the Jackson serializer and deserializer named in the annotations.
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
 * DefaultJson
 *
 * @property _jsonNode the raw JSON node held by this entity
 */
@JsonSerialize(using = DefaultJson.Companion.Serializer::class)
@JsonDeserialize(using = DefaultJson.Companion.Deserializer::class)
data class DefaultJson(
    val _jsonNode: Field<JsonNode> = Field.unset()
) : Entity {

    /**
     * Goes through getOrError, so code that must cope with an unset field should read _jsonNode
     * instead.
     */
    val jsonNode: JsonNode
        get() =_jsonNode.getOrError()

    fun setJsonNodeField(
        jsonNode: Field<JsonNode>,
    ): DefaultJson = copy(
        _jsonNode = jsonNode,
    )

    fun updateJsonNodeField(
        updater: (Field<JsonNode>) -> Field<JsonNode>
    ): DefaultJson = setJsonNodeField(
        updater(_jsonNode),
    )

    fun updateJsonNode(
        updater: (JsonNode) -> JsonNode
    ): DefaultJson = updateJsonNodeField {
        // The updater only sees a plain JsonNode, and its result is wrapped back into a Field
        // through flatMap.
        it.flatMap { Field(updater(it)) }
    }

    fun mergeJsonNodeField(
        jsonNodeFieldToMerge: Field<JsonNode>
    ): DefaultJson = mergeJsonNode(
        jsonNodeToMerge = jsonNodeFieldToMerge.getOrNull()
    )

    /**
     * A non-null incoming node replaces the current one whether or not a node is set, and a null
     * leaves this instance unchanged.
     */
    fun mergeJsonNode(
        jsonNodeToMerge: JsonNode?,
    ): DefaultJson = jsonNodeToMerge?.let {
        _jsonNode.getOrNull().let {
            when (it) {
                null -> setJsonNodeField(
                    Field(jsonNodeToMerge),
                )
                else -> setJsonNode(
                    jsonNode = jsonNodeToMerge,
                )
            }
        }
    } ?: this

    fun setJsonNode(
        jsonNode: JsonNode,
    ): DefaultJson = setJsonNodeField(
        Field(jsonNode),
    )

    fun unsetJsonNode(
    ): DefaultJson = setJsonNodeField(
        Field.unset(),
    )

    /**
     * Behaves exactly like setJsonNode, replacing any existing node rather than combining with it.
     */
    fun addJsonNode(
        jsonNode: JsonNode,
    ): DefaultJson = setJsonNode(
        jsonNode = jsonNode,
    )

    /**
     * Built at most once per instance; each copy made by a setter computes its own descriptor, so
     * the descriptor never reflects an older node.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            _jsonNode,
            emptyMap(),
            emptyList(),
            emptyList(),
        )
    }

    override fun toString() = toYamlString(this)

    /**
     * A null other returns this instance, and another DefaultJson goes to merge.
     */
    override fun mergeEntity(other: Entity?): DefaultJson = when (other) {
        null -> this
        is DefaultJson -> merge(other)
        else -> TODO()
    }

    fun merge(other: DefaultJson?) = when (other) {
        null -> this
        else -> mergeJsonNodeField(other._jsonNode)
    }

    companion object : JsonEntityFactory<DefaultJson> {

        /**
         * Takes the wrapper's node field as it is, so an empty input yields an unset field.
         */
        override fun parseWrapper(
            wrapper: Wrapper
        ): DefaultJson = DefaultJson(
            _jsonNode = wrapper.jsonNodeFieldOrUnsetIfEmpty,
        )

        /**
         * These classes connect the class annotations to the companion factory.
         */
        class Deserializer : EntityDeserializer<DefaultJson>(DefaultJson::class.java, Companion)
        class Serializer : EntitySerializer<DefaultJson>(DefaultJson::class.java, Companion)
    }
}
