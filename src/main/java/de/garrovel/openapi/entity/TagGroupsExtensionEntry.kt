/*
 * Holds an optional name and an optional list of tag strings, each wrapped in a Field that can be
 * unset. Jackson reads and writes it through the companion, whose parseWrapper pulls "name" and
 * "tags" from a Wrapper. Every setter, updater and merge returns a new copy, so callers must keep
 * the returned instance. Merging lets a non-null incoming name replace the current one and joins
 * tag lists without duplicates.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.common.util.toYamlString

@JsonSerialize(using = TagGroupsExtensionEntry.Companion.Serializer::class)
@JsonDeserialize(using = TagGroupsExtensionEntry.Companion.Deserializer::class)
data class TagGroupsExtensionEntry
    internal constructor(
    val _name: Field<String> = Field.unset(),
    val _tags: Field<List<String>> = Field.unset(),
) : Entity {
  companion object : Parser<TagGroupsExtensionEntry> {
    /**
     * Each key is read on its own: the name goes through two nested getSingle calls down to a
     * string, and the tags through getList with each element read as a string.
     */
    override fun parseWrapper(wrapper: Wrapper): TagGroupsExtensionEntry =
        TagGroupsExtensionEntry(
            _name = wrapper.get("name").getNullOrElse { getSingle { getSingle { getString() } } },
            _tags = wrapper.get("tags").getNullOrElse { getList { getNullOrElse { getString() } } },
        )
    class Serializer: EntitySerializer<TagGroupsExtensionEntry>(TagGroupsExtensionEntry::class.java, TagGroupsExtensionEntry)
    class Deserializer: EntityDeserializer<TagGroupsExtensionEntry>(TagGroupsExtensionEntry::class.java, TagGroupsExtensionEntry)
  }

  val name: String? get () = _name.getOrNull()

  fun setNameField(name: Field<String>): TagGroupsExtensionEntry = copy(_name = name)
  fun updateNameField(updater: (Field<String>) -> Field<String>): TagGroupsExtensionEntry = setNameField(updater(_name))
  // The updater only runs inside Field.flatMap, so how flatMap treats an unset field decides
  // whether it is called at all.
  fun updateName(updater: (String?) -> String): TagGroupsExtensionEntry = updateNameField { field -> field.flatMap { value -> Field(updater(value)) } }

  fun mergeNameField(nameFieldToMerge: Field<String>): TagGroupsExtensionEntry = mergeName(nameFieldToMerge.getOrNull())
  // Both non-null branches end up storing the incoming value: current "A" merged with "B" gives
  // "B", and merging null leaves "A".
  fun mergeName(nameToMerge: String?): TagGroupsExtensionEntry = when {
      nameToMerge == null -> this
      name == null -> setNameField(Field(nameToMerge))
      else -> setName(nameToMerge)
  }
  fun setName(name: String?): TagGroupsExtensionEntry = setNameField(Field(name))

  fun unsetName(): TagGroupsExtensionEntry = setNameField(Field.unset())

  // Unlike setName, this calls error(), which throws IllegalStateException, when a name is already
  // present, so it never overwrites.
  fun addName(name: String): TagGroupsExtensionEntry = name.run {
      when {
              this@TagGroupsExtensionEntry.name != null ->
                  error("Field name of Entity TagGroupsExtensionEntry is already set to '${this@TagGroupsExtensionEntry.name}', " +
                          "refused to add new value '${name}'")
              else -> setName(name)
          }
   }

  val tags: List<String>? get () = _tags.getOrNull()

  fun setTagsField(tags: Field<List<String>>): TagGroupsExtensionEntry = copy(_tags = tags)
  fun updateTagsField(updater: (Field<List<String>>) -> Field<List<String>>): TagGroupsExtensionEntry = setTagsField(updater(_tags))
  fun updateTags(updater: (List<String>?) -> List<String>): TagGroupsExtensionEntry = updateTagsField { field -> field.flatMap { value -> Field(updater(value)) } }

  fun mergeTagsField(tagsFieldToMerge: Field<List<String>>): TagGroupsExtensionEntry = mergeTags(tagsFieldToMerge.getOrNull())
  fun mergeTags(tagsToMerge: List<String>?): TagGroupsExtensionEntry = when {
      tagsToMerge == null -> this
      tags == null -> setTagsField(Field(tagsToMerge))
      else -> setTags((tags!! + tagsToMerge).distinct())
  }
  fun setTags(tags: List<String>?): TagGroupsExtensionEntry = setTagsField(Field(tags))

  fun unsetTags(): TagGroupsExtensionEntry = setTagsField(Field.unset())

  // Unlike mergeTags, this does not remove duplicates, so ["a"] plus ["a"] gives ["a","a"]. A null
  // on either side counts as empty, so the field is always set, even to an empty list.
  fun addTags(tags: List<String>?): TagGroupsExtensionEntry = tags.run {
      setTags((this@TagGroupsExtensionEntry.tags ?: emptyList()) + (tags ?: emptyList()))
   }

  fun addTags(vararg tags: String): TagGroupsExtensionEntry = tags.run { addTags(toList()) }

  // Computed at most once per instance, and each copy builds its own from its own fields.
  override val entityDescriptor: EntityDescriptor by lazy {
    EntityDescriptor(this, null, mapOf(
      "name" to _name,
      "tags" to _tags,
    ), emptyList(), emptyList())
  }

  override fun toString() = toYamlString()

    override fun mergeEntity(other: Entity?): TagGroupsExtensionEntry = when (other) {
        null -> this
        is TagGroupsExtensionEntry -> merge(other)
        else -> TODO()
    }

    // Name is merged first, then tags, each through its merge rule.
    fun merge(other: TagGroupsExtensionEntry?): TagGroupsExtensionEntry = if (other == null) this else this
        .mergeNameField(other._name)
        .mergeTagsField(other._tags)
}
