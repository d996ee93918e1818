/*
 * Holds an extension's content as one Jackson JsonNode inside a Field. Its set, update, unset and
 * merge methods never modify the instance; each returns a changed copy. Jackson reaches the class
 * through the Serializer and Deserializer named in the annotations. These pass the companion, as
 * factory, to the generic entity serializer and deserializer, and parseWrapper builds instances
 * from a Wrapper. Merging another RawExtension runs merge, then mergeJsonNodeField, then
 * mergeJsonNode.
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

@JsonSerialize(using = RawExtension.Companion.Serializer::class)
@JsonDeserialize(using = RawExtension.Companion.Deserializer::class)
data class RawExtension (

    val _jsonNode: Field<JsonNode> = Field.unset(),
) : de.garrovel.openapi.entity.Extension {

    // >- JsonNode -----------------------------------------------------------

    val jsonNode: JsonNode
        get() = _jsonNode.getOrError()

    /**
     * Every setter below funnels through here; the data-class copy returns a new RawExtension and
     * leaves this one unchanged.
     */
    fun setJsonNodeField(jsonNode: Field<JsonNode>) = copy(_jsonNode = jsonNode)

    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>) =
        setJsonNodeField(updater(_jsonNode))

    /**
     * Unlike updateJsonNodeField, this updater receives a bare non-null JsonNode;
     * RawExtensionUpdateJsonNodeLambda lifts it through Field.flatMap, so that method decides what
     * happens when the field has no value.
     */
    fun updateJsonNode(updater: (JsonNode) -> JsonNode) =
        updateJsonNodeField(RawExtensionUpdateJsonNodeLambda(updater))

    /**
     * Reduces the field to getOrNull, so whenever that yields null, mergeJsonNode returns this
     * instance unchanged.
     */
    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>) =
        mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * The incoming node wins outright. Both non-null branches store jsonNodeToMerge, so an
     * existing {a:1} merged with {b:2} leaves just {b:2}; object contents are not combined.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): RawExtension {
        if (jsonNodeToMerge == null) {
            return this
        }
        _jsonNode.getOrNull().let { existingJsonNode ->
            return if (existingJsonNode == null) {
                setJsonNodeField(Field(jsonNodeToMerge))
            } else {
                setJsonNode(jsonNodeToMerge)
            }
        }
    }

    fun setJsonNode(jsonNode: JsonNode) =
        setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode() = setJsonNodeField(Field.unset())

    /**
     * Behaves exactly like setJsonNode, replacing any stored node rather than adding to it.
     */
    fun addJsonNode(jsonNode: JsonNode) =
        setJsonNode(jsonNode)

    override fun toString() = toYamlString()

    // >- Utils -----------------------------------------------------------

    override val entityDescriptor: EntityDescriptor by lazy {
        // Computed lazily, once per instance, so each copy made by a setter builds its own
        // descriptor. Only the node field is passed; the remaining arguments are empty.
        EntityDescriptor(
            this,
            _jsonNode,
            emptyMap(),
            emptyList(),
            emptyList(),
        )
    }

    /**
     * A null entity merges to this. A RawExtension is routed to merge, and any other entity type
     * throws NotImplementedError.
     */
    override fun mergeEntity(other: de.garrovel.openapi.entity.Entity?): RawExtension =
        when (other) {
            null -> this
            is RawExtension -> merge(other as de.garrovel.openapi.entity.Extension?)
            else -> throw NotImplementedError()
        }

    /**
     * Like mergeEntity, a null argument returns this, and Extension types other than RawExtension
     * throw NotImplementedError.
     */
    fun merge(other: de.garrovel.openapi.entity.Extension?): RawExtension {
        if (other == null) return this
        return when (other) {
            is RawExtension -> mergeJsonNodeField(other._jsonNode)
            else -> throw NotImplementedError()
        }
    }

    /**
     * As a JsonEntityFactory, the companion is the object that Serializer and Deserializer receive
     * for converting between a Wrapper and an Extension.
     */
    companion object : JsonEntityFactory<de.garrovel.openapi.entity.Extension> {

        // >-- Entity Conversion -----------------------------------------------------------

        override fun parseWrapper(wrapper: Wrapper): de.garrovel.openapi.entity.Extension =
            RawExtension(wrapper.jsonNodeFieldOrUnsetIfEmpty)

        // >-- Jackson Support -----------------------------------------------------------

        @Suppress("unused")
        class Serializer : EntitySerializer<de.garrovel.openapi.entity.Extension>(
            de.garrovel.openapi.entity.Extension::class.java,
            RawExtension,
        )

        @Suppress("unused")
        class Deserializer : EntityDeserializer<de.garrovel.openapi.entity.Extension>(
            de.garrovel.openapi.entity.Extension::class.java,
            RawExtension,
        )
    }
}
