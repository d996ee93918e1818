/*
 * Immutable model of the tag groups list extension: it holds one field of tag group entries plus a
 * recorded field order, and each setter returns a copy. Parsing goes through the companion, which
 * reads a wrapper's list element by element into entries, and Jackson's serializer and
 * deserializer classes hand off to that same companion. Merging combines tag lists without
 * duplicates and then joins the field orders, with the name "tags" filtered out by the cleanup
 * step.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Entity for the tag groups extension of OpenApi
 *
 * @property _tags tag group entries
 */
@JsonSerialize(using = TagGroupsExtension.Companion.Serializer::class)
@JsonDeserialize(`using` = TagGroupsExtension.Companion.Deserializer::class)
data class TagGroupsExtension(
    val _tags: Field<List<TagGroupsExtensionEntry>> = Field(emptyList<TagGroupsExtensionEntry>()),

    val __field_order: Set<Fields> = Fields.all
) : ListExtension {

    /**
     * Renders the entity as YAML text rather than the data class default.
     */
    override fun toString() = toYamlString(this, false)

    /**
     * Built lazily once per instance; since every change makes a new copy, the descriptor never
     * goes stale, and it exposes only the tags field plus the field order names.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            emptyMap(),
            emptyList(),
            listOf(_tags),
            __field_order.map { it.value },
        )
    }

    // known fields first in their stored order, then cleaned up against the skip list
    val fields: Set<Fields>
        get() {
            // No optional fields are listed, so this set is empty, and together with an empty all
            // set the getter yields an empty order.
            val allFields = setOfNotNull(
                setOfNotNull<Fields>()
            ).flatten().toSet()
            return Fields.cleanupFields(__field_order.filter(allFields::contains).toSet() + allFields)
        }

    /**
     * An unset tags field reads as an empty list, so callers never see null.
     */
    fun getTags() = (_tags.getOrNull() ?: emptyList())

    /**
     * Set 'tags' field
     */
    fun setTagsField(tags: Field<List<TagGroupsExtensionEntry>>) = copy(_tags = tags).updateFields()
    /**
     * Passes the current field, not just its value, so the updater can also unset it.
     */
    fun updateTagsField(updater: (Field<List<TagGroupsExtensionEntry>>) -> Field<List<TagGroupsExtensionEntry>>): TagGroupsExtension  = setTagsField(updater(_tags))
    /**
     * The list updater is applied through the field's flatMap and its result is wrapped in a new
     * field.
     */
    fun updateTags(updater: (List<TagGroupsExtensionEntry>) -> List<TagGroupsExtensionEntry>): TagGroupsExtension  = updateTagsField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeTagsField(tagsFieldToMerge: Field<List<TagGroupsExtensionEntry>>) = mergeTags(tagsFieldToMerge.getOrNull())
    /**
     * Null input returns this unchanged; existing tags are concatenated and deduplicated, e.g. [a,
     * b] merged with [b, c] gives [a, b, c]; otherwise the given list is stored as is.
     */
    fun mergeTags(tagsToMerge: List<TagGroupsExtensionEntry>?) = tagsToMerge?.let {
        _tags.getOrNull()?.let { oldTags ->
            setTags((oldTags + tagsToMerge).distinct())
        } ?: setTagsField(Field(tagsToMerge))
    } ?: this

    fun setTags(tags: List<TagGroupsExtensionEntry>) = setTagsField(Field(tags))
    fun unsetTags() = setTagsField(Field.unset())
    /**
     * Appends without removing duplicates, unlike mergeTags.
     */
    fun addTags(tags: List<TagGroupsExtensionEntry>) = setTags(this.getTags() + tags)
    fun addTags(vararg tags: TagGroupsExtensionEntry) = addTags(tags.toList())

    fun updateFields(): TagGroupsExtension = copy(__field_order = this.fields)

    /**
     * Null leaves the entity as is; any other entity type throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): TagGroupsExtension =
        when (other) {
            null -> this
            !is TagGroupsExtension -> {
                throw NotImplementedError()
            }

            else ->
            merge(other)
        }

    fun mergeFields(other: TagGroupsExtension): TagGroupsExtension =
        copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

    /**
     * Tags are merged first, then the field orders of both sides are joined and cleaned.
     */
    fun merge(other: ListExtension?): TagGroupsExtension =
        when (other) {
            null -> this
            !is TagGroupsExtension -> {
                throw NotImplementedError()
            }

            else ->
            mergeTagsField(other._tags).mergeFields(other)
        }

    companion object : Parser<ListExtension> {
        /**
         * The parsed entity starts with the default field order.
         */
        override fun parseWrapper(wrapper: Wrapper): ListExtension {
            return TagGroupsExtension(
                wrapper.getList {
                    getSingle {
                        getNullOrElse {
                            getSingle(TagGroupsExtensionEntry.Companion::parseEntityOpt)
                        }
                    }
                },
                Fields.all
            )
        }

        data class Fields(val value: String) {
            val set: Set<Fields> = setOf(this)

            companion object {
                val all: Set<Fields> = emptySet()

                // "tags" is held in the tags field itself, so cleanupFields removes it from any
                // field order.
                val skip: Set<Fields> = setOf(Fields("tags"))

                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> =
                    fields.filterNot(skip::contains).toSet() + all

                // Turns the wrapper's recorded key order into Fields values, dropping skipped
                // names.
                fun fromWrapper(wrapper: Wrapper): Set<Fields> =
                    cleanupFields(wrapper.fieldOrder.map(::Fields))
            }
        }

        class Serializer : EntitySerializer<ListExtension>(ListExtension::class.java, TagGroupsExtension)
        class Deserializer : EntityDeserializer<ListExtension>(ListExtension::class.java, TagGroupsExtension)
    }
}
