/*
 * Models a list-valued extension of tag group entries held in a Field, so the list can be set or
 * unset. The data class is immutable: every setter, updater and merge returns a copy produced
 * through setTagsField. Merging appends incoming entries and drops duplicates, and the companion
 * builds instances from a Wrapper and supplies the Jackson serializer and deserializer.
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

@JsonSerialize(using=TagGroupsExtension.Companion.Serializer::class)
@JsonDeserialize(using=TagGroupsExtension.Companion.Deserializer::class)
data class TagGroupsExtension(
  val _tags: Field<List<TagGroupsExtensionEntry>> = Field(listOf())
) : ListExtension {
  /**
   * Built lazily, once per instance; because copy creates a new instance, each copy builds its own
   * descriptor around its own _tags.
   */
  override val entityDescriptor: EntityDescriptor by lazy {
    EntityDescriptor(
      entity = this,
      null,
      map = mapOf(),
      listOfFields = listOf(),
      flatten = listOf(_tags)
    )
  }

  /**
   * A field without a value reads as an empty list, so callers never see null here.
   */
  val tags: List<TagGroupsExtensionEntry>
    get() = _tags.getOrNull() ?: listOf()

  fun setTagsField(tags: Field<List<TagGroupsExtensionEntry>>): TagGroupsExtension =
    copy(_tags=tags)
  fun updateTagsField(updater: (Field<List<TagGroupsExtensionEntry>>) -> Field<List<TagGroupsExtensionEntry>>): TagGroupsExtension =
    setTagsField(updater(_tags))
  fun updateTags(updater: (List<TagGroupsExtensionEntry>) -> List<TagGroupsExtensionEntry>): TagGroupsExtension =
    updateTagsField { field ->
      field.flatMap { value -> Field(updater(value)) }
    }
  fun mergeTagsField(tagsFieldToMerge: Field<List<TagGroupsExtensionEntry>>): TagGroupsExtension =
    mergeTags(tagsFieldToMerge.getOrNull())
  /**
   * A null argument returns this unchanged. An absent current value takes the incoming list as
   * given, without de-duplication. Otherwise distinct keeps the first occurrence in order, so [a,
   * b] merged with [b, c] gives [a, b, c].
   */
  fun mergeTags(tagsToMerge: List<TagGroupsExtensionEntry>?): TagGroupsExtension =
    if(tagsToMerge==null) this
    else _tags.getOrNull().let {
      if(it == null)
        setTagsField(Field(tagsToMerge))
      else
        setTags(
          (it + tagsToMerge).distinct()
        )
    }
  fun setTags(tags: List<TagGroupsExtensionEntry>) = setTagsField(Field(tags))
  fun unsetTags() = setTagsField(Field.unset())
  /**
   * Unlike mergeTags, this does not de-duplicate: [a] plus [a] gives [a, a].
   */
  fun addTags(tags: List<TagGroupsExtensionEntry>) = setTags(
    this.tags + tags
  )
  fun addTags(vararg tags: TagGroupsExtensionEntry) = addTags(tags.toList())

  override fun toString() = toYamlString(this)

  override fun mergeEntity(other: Entity?): TagGroupsExtension =
    if(other==null) this
    else when (other) {
      is TagGroupsExtension -> merge(other)
      else -> TODO()
    }

  /**
   * Reads only the other side's value, so an unset field there leaves this unchanged.
   */
  fun merge(other: de.garrovel.openapi.entity.ListExtension?): TagGroupsExtension =
    if(other==null) this
    else when (other) {
      is TagGroupsExtension -> mergeTagsField(other._tags)
      else -> TODO()
    }

  companion object : Parser<ListExtension> {
    class Deserializer : EntityDeserializer<ListExtension>(ListExtension::class.java, TagGroupsExtension)
    class Serializer : EntitySerializer<ListExtension>(ListExtension::class.java, TagGroupsExtension)

    /**
     * Each list element is parsed with TagGroupsExtensionEntry::parseEntityOpt.
     */
    override fun parseWrapper(wrapper: Wrapper): ListExtension = wrapper.run {    TagGroupsExtension(
      getList ({
        getSingle ({
         getNullOrElse { getSingle(TagGroupsExtensionEntry::parseEntityOpt) }
        })
      })
    ) }
  }
}
