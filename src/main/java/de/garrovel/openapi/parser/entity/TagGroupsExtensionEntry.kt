/*
 * Models one entry of a tag-groups extension: an optional name and an optional list of tag names,
 * each held in a Field so that an unset value stays distinct from a set one. The companion builds
 * instances from a Wrapper and hands the class to the Jackson serializer and deserializer. Every
 * change returns a copy and then runs updateFields, which recomputes the field order that
 * entityDescriptor exposes. Merging handles the name first, then the tags, then the field order.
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
 * Entity TagGroupsExtensionEntry
 *
 * @property name
 *
 * @property tags List of tags for API documentation control.
 * Tags can be used for logical grouping of operations by resources or any other qualifier.
 */
@JsonSerialize(using = TagGroupsExtensionEntry.Companion.Serializer::class)
@JsonDeserialize(using = TagGroupsExtensionEntry.Companion.Deserializer::class)
data class TagGroupsExtensionEntry(
    val _name: Field<String> = Field.unset(),
    val _tags: Field<List<String>> = Field.unset(),
    val __field_order: Set<TagGroupsExtensionEntry.Companion.Fields> = TagGroupsExtensionEntry.Companion.Fields.all
) : Entity {

    companion object : Parser<TagGroupsExtensionEntry> {
        /**
         * Reads both keys from the wrapper; the stored order is always Fields.all, so the key
         * order of the input is not kept here.
         */
        override fun parseWrapper(wrapper: Wrapper) = TagGroupsExtensionEntry(
            _name = wrapper["name"].getNullOrElse {
                getSingle {
                    getSingle { getString() }
                }
            },
            _tags = wrapper["tags"].getNullOrElse {
                getList {
                    getNullOrElse {
                        getString()
                    }
                }
            },
            __field_order = Fields.all
        )

        class Deserializer : EntityDeserializer<TagGroupsExtensionEntry>(
            TagGroupsExtensionEntry::class.java,
            TagGroupsExtensionEntry.Companion
        )

        class Serializer : EntitySerializer<TagGroupsExtensionEntry>(
            TagGroupsExtensionEntry::class.java,
            TagGroupsExtensionEntry.Companion
        )

        /**
         * Field keys compare by their string value, so Fields("name") equals Fields.name and
         * duplicates collapse in sets.
         */
        data class Fields(val value: String) {
            val set = setOf(this)

            companion object {
                val name = Fields("name")
                val tags = Fields("tags")

                val all = setOf(
                    name, tags
                )

                val skip = setOf<Fields>()

                // skip is empty, so this only drops duplicates and appends whatever is missing
                // from all; the result always holds both fields, with the given order first.
                fun cleanupFields(fields: Iterable<Fields>) =
                    fields.filterNot { it in skip }.toSet() + all

                // Turns the wrapper's key order into Fields and then completes it with
                // cleanupFields; keys other than name and tags stay in the set.
                fun fromWrapper(wrapper: Wrapper) =
                    wrapper.getFieldOrder().map { Fields(it) }
                        .let { cleanupFields(it) }
            }
        }
    }

    override fun toString() = toYamlString(false)
    /**
     * Built lazily once per instance; since every change makes a copy, each copy builds its own
     * descriptor from its current fields and order.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "name" to _name,
                "tags" to _tags,
            ),
            listOf(),
            listOf(),
            __field_order.map { it.value }
        )
    }

    /**
     * Defined fields keep their place from __field_order and come first, then newly defined ones,
     * then the rest of all. Example: order {tags, name} with only name defined gives {name, tags}.
     */
    val fields: Set<TagGroupsExtensionEntry.Companion.Fields>
        get() {
            val myFields = setOfNotNull(
                setOfNotNull(
                    // include fields of this entity
                    if (_name.isDefined()) TagGroupsExtensionEntry.Companion.Fields.name else null,
                    if (_tags.isDefined()) TagGroupsExtensionEntry.Companion.Fields.tags else null,
                )
            ).flatten().toSet()
            val preserveOrderFields = __field_order.filter { it in myFields }.toSet()
            return TagGroupsExtensionEntry.Companion.Fields.cleanupFields(preserveOrderFields + myFields)
        }

    val name: String? get() = _name.getOrNull()

    /**
     * Every name change passes through here; updateFields after the copy keeps __field_order in
     * step with which fields are defined.
     */
    fun setNameField(name: Field<String>) = copy(_name = name)
        .updateFields()

    fun updateNameField(updater: (Field<String>) -> Field<String>) =
        setNameField(updater(_name))

    fun updateName(updater: (String) -> String) = updateNameField {
        it.flatMap {
            Field(updater(it))
        }
    }

    fun mergeNameField(nameFieldToMerge: Field<String>) =
        mergeName(nameFieldToMerge.getOrNull())

    /**
     * A null argument leaves the entity unchanged, so merging never clears a name that is already
     * set.
     */
    fun mergeName(nameToMerge: String?) = if (nameToMerge == null) this else
        // a value that is already set gets replaced by the one to merge
        _name.getOrNull()?.let { setName(nameToMerge) } ?: setNameField(Field(nameToMerge))

    fun setName(name: String?) = setNameField(Field(name))

    fun unsetName() = setNameField(Field.unset())

    /**
     * check throws IllegalStateException when a name is already present; otherwise this behaves
     * like setName.
     */
    fun addName(name: String) = name.also {
        // need to ensure value is not already set
        check(this.name == null) {
            "Field name of Entity TagGroupsExtensionEntry is already set to '${this.name}', refused to add new value '$name'"
        }
    }.let { setName(it) }

    /**
     * List of tags for API documentation control.
     * Tags can be used for logical grouping of operations by resources or any other qualifier.
     */
    val tags: List<String>? get() = _tags.getOrNull()

    fun setTagsField(tags: Field<List<String>>) = copy(_tags = tags)
        .updateFields()

    fun updateTagsField(updater: (Field<List<String>>) -> Field<List<String>>) =
        setTagsField(updater(_tags))

    fun updateTags(updater: (List<String>) -> List<String>) = updateTagsField {
        it.flatMap {
            Field(updater(it))
        }
    }

    fun mergeTagsField(tagsFieldToMerge: Field<List<String>>) =
        mergeTags(tagsFieldToMerge.getOrNull())

    /**
     * Example: existing [a, b] merged with [b, c] gives [a, b, c]; with no existing list, the
     * incoming list is stored as given, duplicates included.
     */
    fun mergeTags(tagsToMerge: List<String>?) = if (tagsToMerge == null) this else
        // combine with the existing tags, dropping duplicates
        _tags.getOrNull()?.let { old ->
            setTags((old + tagsToMerge).distinct())
        } ?: setTagsField(Field(tagsToMerge))

    fun setTags(tags: List<String>?) = setTagsField(Field(tags))

    fun unsetTags() = setTagsField(Field.unset())

    /**
     * Unlike mergeTags, this keeps duplicates: [a] plus [a] gives [a, a]. Null on either side
     * counts as empty, so two nulls store an empty list.
     */
    fun addTags(tags: List<String>?) = setTags(
        this.tags.orEmpty() + tags.orEmpty()
    )

    fun addTags(vararg tags: String) = addTags(tags.toList())

    /**
     * Only another TagGroupsExtensionEntry can be merged; any other Entity type throws
     * NotImplementedError.
     */
    override fun mergeEntity(other: Entity?) = when (other) {
        null -> this
        is TagGroupsExtensionEntry -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Appends the other entity's order after this one's, then updateFields re-derives the final
     * order through the fields getter.
     */
    fun mergeFields(other: TagGroupsExtensionEntry) =
        copy(
            __field_order = TagGroupsExtensionEntry.Companion.Fields
                .cleanupFields(__field_order + other.__field_order)
        ).updateFields()

    /**
     * Merges [other] into this entity, returns this entity if [other] is null.
     */
    fun merge(other: TagGroupsExtensionEntry?): TagGroupsExtensionEntry {
        // The name is merged before the tags and the field order last, so mergeFields sees both
        // merged values when it recomputes the order.
        return (other ?: return this).let {
            mergeNameField(it._name)
                .mergeTagsField(it._tags)
                .mergeFields(it)
        }
    }

    fun updateFields() = copy(
        __field_order = fields
    )
}
