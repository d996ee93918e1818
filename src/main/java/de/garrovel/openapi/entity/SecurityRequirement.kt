/*
 * Immutable entity holding one optional JSON node. Jackson reads and writes it through the
 * companion's serializer and deserializer subclasses, which build instances through parseWrapper.
 * Every setter, updater and merge returns a new copy and leaves the receiver unchanged. A merge
 * keeps the current instance when the incoming node is absent and otherwise takes the incoming
 * node.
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

@JsonSerialize(using = SecurityRequirement.Companion.Serializer::class)
@JsonDeserialize(using = SecurityRequirement.Companion.Deserializer::class)
data class SecurityRequirement(
    val _jsonNode: Field<JsonNode> = Field.unset(),
) : Entity {
    companion object : JsonEntityFactory<SecurityRequirement> {
        class Serializer : EntitySerializer<SecurityRequirement>(
            SecurityRequirement::class.java,
            Companion,
        )

        class Deserializer : EntityDeserializer<SecurityRequirement>(
            SecurityRequirement::class.java,
            Companion,
        )

        /**
         * An empty node in the wrapper becomes an unset field rather than a field holding an empty
         * node.
         */
        override fun parseWrapper(wrapper: Wrapper) = SecurityRequirement(
            _jsonNode = wrapper.getJsonNodeFieldOrUnsetIfEmpty(),
        )
    }

    /**
     * Built lazily once per instance. The node is the only content described, with no named fields
     * or flattened children.
     */
    override val entityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            jsonNode = _jsonNode,
            map = emptyMap(),
            listOfFields = emptyList(),
            flatten = emptyList(),
        )
    }

    val jsonNode
        get() = _jsonNode.getOrError()

    fun setJsonNodeField(jsonNode: Field<JsonNode>) = copy(
        _jsonNode = jsonNode,
    )

    fun updateJsonNodeField(
        updater: FieldUpdaterLambda<JsonNode>,
    ) = setJsonNodeField(updater(_jsonNode))

    fun updateJsonNode(
        updater: UpdaterLambda<JsonNode>,
    ) = updateJsonNodeField {
        it.flatMap { value ->
            Field(updater(value))
        }
    }

    fun mergeJsonNodeField(
        jsonNodeFieldToMerge: Field<JsonNode>,
    ) = mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * A present incoming node replaces the current one whether or not a node is already set, so
     * the JSON contents are never deep-merged.
     */
    fun mergeJsonNode(
        jsonNodeToMerge: JsonNode?,
    ) = when {
        jsonNodeToMerge == null -> this
        _jsonNode.getOrNull() == null -> setJsonNodeField(
            Field(jsonNodeToMerge),
        )
        else -> setJsonNode(
            jsonNodeToMerge,
        )
    }

    fun setJsonNode(jsonNode: JsonNode) =
        setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode() =
        setJsonNodeField(Field.unset())

    /**
     * Replaces any existing node rather than adding to it.
     */
    fun addJsonNode(jsonNode: JsonNode) =
        setJsonNode(jsonNode)

    override fun toString() = toYamlString()

    override fun mergeEntity(other: Entity?): SecurityRequirement = when {
        other == null -> this
        // Any other entity type throws NotImplementedError instead of being ignored.
        other !is SecurityRequirement -> throw NotImplementedError()
        else -> merge(other)
    }

    fun merge(other: SecurityRequirement?): SecurityRequirement = when {
        other == null -> this
        else -> mergeJsonNodeField(other._jsonNode)
    }
}
