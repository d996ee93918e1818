/*
 * Models an OpenAPI security requirement as an immutable wrapper around one raw JSON node, with
 * Jackson serialization handed to the companion's Serializer and Deserializer. Every mutator ends
 * in setJsonNodeField, which copies the instance and then runs updateFields to recompute the field
 * order. Merging lets a present incoming node replace the current one. The field order never keeps
 * any names, because Fields.all is empty.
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

@JsonSerialize(using = SecurityRequirement.Companion.Serializer::class)
@JsonDeserialize(using = SecurityRequirement.Companion.Deserializer::class)
data class SecurityRequirement(
        val _jsonNode: Field<JsonNode> = Field.unset(),
        val __field_order: Set<Fields> = Fields.all
) : Entity, JsonEntity {

    /**
     * An unset node (an empty requirement, {}) reads as the empty object it is written as.
     */
    override val jsonNode: JsonNode
        get() = _jsonNode.getOrNull() ?: JsonNodeFactory.instance.objectNode()

    /**
     * All changes to the node pass through here, so the field order is recomputed after each one.
     */
    fun setJsonNodeField(jsonNode: Field<JsonNode>): SecurityRequirement =
            copy(_jsonNode = jsonNode).updateFields()

    fun updateJsonNodeField(updater: (Field<JsonNode>) -> Field<JsonNode>): SecurityRequirement =
            setJsonNodeField(updater(_jsonNode))

    fun updateJsonNode(updater: (JsonNode) -> JsonNode): SecurityRequirement =
            updateJsonNodeField { field ->
                field.flatMap { value ->
                    Field(updater(value))
                }
            }

    fun mergeJsonNodeField(jsonNodeFieldToMerge: Field<JsonNode>): SecurityRequirement =
            mergeJsonNode(jsonNodeFieldToMerge.getOrNull())

    /**
     * Both non-null branches store the incoming node as a new set Field, so it replaces the old
     * node rather than combining their contents; a null input returns this instance unchanged.
     */
    fun mergeJsonNode(jsonNodeToMerge: JsonNode?): SecurityRequirement {
        return if (jsonNodeToMerge == null) {
            this
        } else {
            val oldJsonNode = _jsonNode.getOrNull()
            if (oldJsonNode == null) {
                setJsonNodeField(Field(jsonNodeToMerge))
            } else {
                setJsonNode(jsonNodeToMerge)
            }
        }
    }

    fun setJsonNode(jsonNode: JsonNode): SecurityRequirement =
            setJsonNodeField(Field(jsonNode))

    fun unsetJsonNode(): SecurityRequirement =
            setJsonNodeField(Field.unset())

    /**
     * Adding is the same as setting, since a requirement holds a single node.
     */
    fun addJsonNode(jsonNode: JsonNode): SecurityRequirement =
            setJsonNode(jsonNode)

    /**
     * Built lazily per instance; because every change returns a copy, each copy builds its own
     * descriptor from its own values.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
                this,
                _jsonNode,
                mapOf(),
                listOf(),
                listOf(),
                __field_order.map(Fields::value)
        )
    }

    override fun toString() = toYamlString(this, false)

    // this entity has no own fields, so only the known field order survives
    val fields: Set<Fields>
        get() {
            // Flattening a set that holds only an empty set gives an empty set, so the filter
            // below keeps nothing and fields is always empty.
            val allFields = setOfNotNull(setOfNotNull<Fields>()).flatten().toSet()
            return Fields.cleanupFields(__field_order.filter(allFields::contains).toSet() + allFields)
        }

    fun updateFields(): SecurityRequirement =
            copy(__field_order = fields)

    override fun mergeEntity(other: Entity?): SecurityRequirement {
        return when (other) {
            null -> this
            is SecurityRequirement -> merge(other)
            else -> TODO()
        }
    }

    /**
     * Unions both orders and drops skipped names before recomputing; given fields above, the
     * stored order still ends up empty.
     */
    fun mergeFields(other: SecurityRequirement): SecurityRequirement =
            copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

    fun merge(other: SecurityRequirement?): SecurityRequirement {
        if (other == null) {
            return this
        }
        // The other side's node wins when it is set; for example, merging an unset other into a
        // set node keeps this node.
        return mergeJsonNodeField(other._jsonNode).mergeFields(other)
    }

    companion object : JsonEntityFactory<SecurityRequirement> {
        /**
         * Always starts from Fields.all, not the wrapper's own field order, so fromWrapper is not
         * used here.
         */
        override fun parseWrapper(wrapper: Wrapper) = SecurityRequirement(
                _jsonNode = wrapper.jsonNodeFieldOrUnsetIfEmpty,
                __field_order = Fields.all
        )

        data class Fields(val value: String) {
            val set = setOf(this)

            companion object {
                // Empty, so cleanupFields adds nothing back and a new instance's default order is
                // empty.
                val all: Set<Fields> = setOf()

                // jsonNode is the backing value rather than a named field, so it is removed from
                // any order.
                val skip = setOf<Fields>(
                        Fields("jsonNode")
                )

                // For example, an order of jsonNode and x becomes just x.
                fun cleanupFields(fields: Iterable<Fields>) =
                        fields.filterNot(skip::contains).toSet() + this.all

                fun fromWrapper(wrapper: Wrapper) = cleanupFields(
                        (wrapper.fieldOrder).map { Fields(it) }
                )
            }
        }

        /**
         * Inside the companion, this is the companion itself, passed as the factory that builds
         * instances from a Wrapper.
         */
        class Serializer : EntitySerializer<SecurityRequirement>(SecurityRequirement::class.java, this)

        class Deserializer : EntityDeserializer<SecurityRequirement>(SecurityRequirement::class.java, this)
    }
}
