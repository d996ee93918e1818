/*
 * Holds an immutable example object with summary, description, value, external value and
 * extensions, each wrapped in a Field so that an unset entry differs from a set one. Every change
 * goes through copy and then updateFields, which rebuilds __field_order so that known keys keep
 * their order and newly defined keys follow them. The companion parses the entity from a Wrapper,
 * getting the extensions and key order through extensionParser, and the nested Serializer and
 * Deserializer connect it to Jackson. Merging folds another Example in field by field and then
 * combines both field orders.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Jackson uses the nested classes for both directions, and those classes are built on the
 * companion parser.
 */
@JsonSerialize(using = Example.Companion.Serializer::class)
@JsonDeserialize(using = Example.Companion.Deserializer::class)
data class Example(
    val _summary:Field<String>  = Field.unset(),
    val _description:Field<String>  = Field.unset(),
    val _value:Field<ExampleJson>  = Field.unset(),
    val _externalValue:Field<String>  = Field.unset(),
  val _extensions: Field<Map<String, Extension>>  = Field.unset(),
  val __field_order: Set<Fields> = Fields.all,
  override val __referenceName:String? = null
): Referenceable {
  /**
   * Built on first access and cached per instance; each copy gets its own lazy, so the descriptor
   * always matches the fields of the copy it belongs to.
   */
  override val entityDescriptor by lazy {
    EntityDescriptor(
      this, null,
      mapOf(
      "summary" to _summary,
      "description" to _description,
      "value" to _value,
      "externalValue" to _externalValue,
    ),
      listOf(
      _extensions
      ),
    emptyList(),
    __field_order.map { it.value }
  )
}

  val summary: String?
    get() = _summary.getOrNull()
  /**
   * Every field setter goes through copy and then updateFields, so __field_order is recomputed
   * after each change.
   */
  fun setSummaryField(summary: Field<String>): Example = copy(_summary = summary).updateFields()
  fun updateSummaryField(updater: (Field<String>) -> Field<String>): Example = setSummaryField(updater(_summary))
  /**
   * The updater runs inside Field.flatMap, so Field decides how an unset summary is handled; the
   * result still passes through setSummaryField.
   */
  fun updateSummary(updater: (String) -> String): Example = updateSummaryField { it.flatMap { Field(updater(it)) } }

  fun mergeSummaryField(summaryFieldToMerge: Field<String>): Example = mergeSummary(summaryFieldToMerge.getOrNull())
  /**
   * Both non-null branches end in a Field holding summaryToMerge, so a non-null incoming summary
   * replaces the old one. For example, old 'A' merged with 'B' gives 'B', and merged with null it
   * keeps 'A'.
   */
  fun mergeSummary(summaryToMerge: String?): Example = when(summaryToMerge) {
    null -> this
    else -> {
      val oldSummary = _summary.getOrNull()
      if (oldSummary == null)
      {
        setSummaryField(Field(summaryToMerge))
      }
      else this.setSummary(summaryToMerge)
    } }

  /**
   * Null is wrapped with Field rather than mapped to Field.unset; unsetSummary is the call that
   * clears the field.
   */
  fun setSummary(summary: String?) = setSummaryField(Field(summary))

  fun unsetSummary(): Example = setSummaryField(Field.unset())

  /**
   * Refuses to overwrite: it throws IllegalStateException when a summary is already present and
   * otherwise acts like setSummary.
   */
  fun addSummary(summary: String) = if(this.summary != null) throw IllegalStateException("Field summary of Entity Example is already set to '${this.summary}', refused to add new value '$summary'") else setSummary(summary)
  val description: String?
    get() = _description.getOrNull()
  fun setDescriptionField(description: Field<String>): Example = copy(_description = description).updateFields()
  fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Example = setDescriptionField(updater(_description))
  fun updateDescription(updater: (String) -> String): Example = updateDescriptionField { it.flatMap { Field(updater(it)) } }

  fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Example = mergeDescription(descriptionFieldToMerge.getOrNull())
  /**
   * Uses the same replace rule as mergeSummary: a non-null incoming description wins, and null
   * leaves this unchanged.
   */
  fun mergeDescription(descriptionToMerge: String?): Example = when(descriptionToMerge) {
    null -> this
    else -> {
      val oldDescription = _description.getOrNull()
      if (oldDescription == null)
      {
        setDescriptionField(Field(descriptionToMerge))
      }
      else this.setDescription(descriptionToMerge)
    } }

  fun setDescription(description: String?) = setDescriptionField(Field(description))

  fun unsetDescription(): Example = setDescriptionField(Field.unset())

  fun addDescription(description: String) = if(this.description != null) throw IllegalStateException("Field description of Entity Example is already set to '${this.description}', refused to add new value '$description'") else setDescription(description)
  val value: ExampleJson?
    get() = _value.getOrNull()

  fun setValueField(value: Field<ExampleJson>): Example = copy(_value = value).updateFields()
  fun updateValueField(updater: (Field<ExampleJson>) -> Field<ExampleJson>): Example = setValueField(updater(_value))
  fun updateValue(updater: (ExampleJson) -> ExampleJson): Example = updateValueField { it.flatMap { Field(updater(it)) } }
  fun mergeValueField(valueFieldToMerge: Field<ExampleJson>): Example = mergeValue(valueFieldToMerge.getOrNull())
  /**
   * Unlike the string fields, an existing value is not replaced. It is combined with the incoming
   * one through ExampleJson.mergeEntity, with the old value as the receiver.
   */
  fun mergeValue(valueToMerge: ExampleJson?): Example = when(valueToMerge) {
    null -> this
    else -> {
      val oldValue = _value.getOrNull()
      if (oldValue == null)
      {
        setValueField(Field(valueToMerge))
      }
      else this.setValue(oldValue.mergeEntity(valueToMerge))
    } }
  fun setValue(value: ExampleJson?) = setValueField(Field(value))

  fun unsetValue(): Example = setValueField(Field.unset())

  fun addValue(value: ExampleJson) = if(this.value != null) throw IllegalStateException("Field value of Entity Example is already set to '${this.value}', refused to add new value '$value'") else setValue(value)
  val externalValue: String?
    get() = _externalValue.getOrNull()

  fun setExternalValueField(externalValue: Field<String>): Example = copy(_externalValue = externalValue).updateFields()
  fun updateExternalValueField(updater: (Field<String>) -> Field<String>): Example = setExternalValueField(updater(_externalValue))
  fun updateExternalValue(updater: (String) -> String): Example = updateExternalValueField { it.flatMap { Field(updater(it)) } }
  fun mergeExternalValueField(externalValueFieldToMerge: Field<String>): Example = mergeExternalValue(externalValueFieldToMerge.getOrNull())
  /**
   * A non-null incoming externalValue overwrites the current one, and null keeps it.
   */
  fun mergeExternalValue(externalValueToMerge: String?): Example = when(externalValueToMerge) {
    null -> this
    else -> {
      val oldExternalValue = _externalValue.getOrNull()
      if (oldExternalValue == null)
      {
        setExternalValueField(Field(externalValueToMerge))
      }
      else this.setExternalValue(externalValueToMerge)
    } }

  fun setExternalValue(externalValue: String?) = setExternalValueField(Field(externalValue))

  fun unsetExternalValue(): Example = setExternalValueField(Field.unset())

  fun addExternalValue(externalValue: String) = if(this.externalValue != null) throw IllegalStateException("Field externalValue of Entity Example is already set to '${this.externalValue}', refused to add new value '$externalValue'") else setExternalValue(externalValue)
  /**
   * Reads an unset extensions field as an empty map, so this getter never returns null.
   */
  val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: emptyMap()
  fun setExtensionsField(extensions: Field<Map<String, Extension>>): Example = copy(_extensions = extensions).updateFields()
  fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>) = setExtensionsField(updater(_extensions))
  fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>) = updateExtensionsField { it.flatMap {
    Field(
      updater(
        it
      )
    )
  } }
  fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
  /**
   * Existing extensions are combined with the incoming map through mergeMap, and mergeMap decides
   * how equal keys are resolved.
   */
  fun mergeExtensions(extensionsToMerge: Map<String, Extension>?) = when(extensionsToMerge) {
    null ->
      this
    else -> {
      val oldExtensions = _extensions.getOrNull()
      if (oldExtensions == null)
      {
        setExtensionsField(Field(extensionsToMerge))
      }
      else this.setExtensions(mergeMap(oldExtensions, extensionsToMerge))
    }
  }

fun setExtensions(extensions: Map<String, Extension>) = setExtensionsField(Field(extensions))
fun unsetExtensions() = setExtensionsField(Field.unset())
/**
 * Adding extensions is a merge, so unlike addSummary it does not throw when extensions are already
 * present.
 */
fun addExtensions(extensions: Map<String, Extension>) = mergeExtensions(extensions)
fun addExtensions(vararg extensions: Pair<String, Extension>) = addExtensions(extensions.toMap())
fun addExtension(key: String, value: Extension) = addExtensions(key to value)
fun addExtension(pair: Pair<String, Extension>) = addExtensions(mapOf(pair))
  override fun toString() = toYamlString(false)
  /**
   * Collects the names of defined fields, including those reported by the extensions field, then
   * orders them. Names already in __field_order keep their position, new ones follow, and
   * cleanupFields appends the standard four. For example, with order [value, summary, description,
   * externalValue], only summary set and an extension name k, the result is [summary, k,
   * description, value, externalValue].
   */
  fun getFields(): Set<Fields> {
    val sets: List<Set<Fields>?> = listOf(
    setOfNotNull<Fields>(
    if(_summary.isDefined()) Fields.summary else null, if(_description.isDefined()) Fields.description else null, if(_value.isDefined()) Fields.value else null, if(_externalValue.isDefined()) Fields.externalValue else null,
    ),
    _extensions.getFields()?.map { Fields(it) }?.toSet(),
    )
    // Null entries, which occur when the extensions field reports no names, are dropped before
    // flattening.
    val allFields = sets.filterNotNull().flatten().toSet()

    return Fields.cleanupFields(
  __field_order.filter { allFields.contains(it) }.toSet() + allFields
)
  }

  /**
   * Rebuilds only the ordering and leaves the field values untouched.
   */
  fun updateFields(): Example = copy(__field_order = getFields())

  /**
   * Only null or another Example can be merged; any other entity type throws NotImplementedError.
   */
  override fun mergeEntity(other: Entity?): Example = when (other) {
    null -> this
    is Example -> this.merge(other)
    else -> throw NotImplementedError()
}

  /**
   * Joins both orders with this entity's first, so its key order wins and the other's extra names
   * follow. updateFields then drops non-standard names that are no longer defined.
   */
  fun mergeFields(other: Example) = copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()
  /**
   * Fields are merged in a fixed sequence, each step returning a new copy; mergeFields runs last
   * so that the order is rebuilt after all values are in place.
   */
  fun merge(other: Example?): Example {
    if(other == null) return this
    return mergeSummaryField(other._summary)
  .mergeDescriptionField(other._description)
  .mergeValueField(other._value)
  .mergeExternalValueField(other._externalValue)
    .mergeExtensionsField(other._extensions)
  .mergeFields(other)
}

  /**
   * Only named entities have a path, and that path points under components/examples.
   */
  override val referencePath: String?
    get() = if (__referenceName == null) null else "#/components/examples/$__referenceName"

  /**
   * Changes only the name and does not recompute the field order.
   */
  fun setReferenceName(name: String): Example = copy(__referenceName = name)

  companion object:ReferenceParser<Example> {

      // extensionParser supplies the extensions Field and the key order that
      // parseWrapperWithExtensions takes as parameters.
      override fun parseWrapper(wrapper: Wrapper): Example {
      return extensionParser(wrapper, ::parseWrapperWithExtensions)
  }

  // Each key is read through the same nested getSingle chain; value is parsed with
  // ExampleJson.parseEntityOpt instead of as a string.
  fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>, fieldOrder: Set<String>): Example {
    val summary = wrapper.get("summary").getNullOrElse {
  getSingle { getSingle { getString() } }
  }

    val description = wrapper.get("description").getNullOrElse {
  getSingle { getSingle { getString() } }
  }

    val value = wrapper.get("value").getNullOrElse {
  getSingle { getSingle { getSingle(ExampleJson::parseEntityOpt) } }
  }

    val externalValue = wrapper.get("externalValue").getNullOrElse {
  getSingle { getSingle { getString() } }
  }

      // Keys in document order come first, and any of the four standard names not seen are
      // appended. For example, keys [value, summary] give [value, summary, description,
      // externalValue].
      val fields = fieldOrder.map { Fields(it) }.toSet() + Fields.all
      // The parsed instance has no reference name and skips updateFields, so it keeps the order
      // built here.
      return Example(summary, description, value, externalValue, extensions, fields)
  }

  // Field names compare by their string value, so Fields("summary") equals Fields.summary.
  data class Fields(val value: String) {
    val set = setOf(this)
    companion object {
      val summary = Fields("summary")
  val description = Fields("description")
  val value = Fields("value")
  val externalValue = Fields("externalValue")
      val all =
        setOf(summary, description, value, externalValue)

      // Empty, so cleanupFields removes nothing and only deduplicates and appends all.
      val skip =
        setOf<Fields>()

      fun cleanupFields(fields: Iterable<Fields>) =
        fields
          .filter { skip.contains(it).not() }
          .toSet() + all

      // Reads the key order directly from a wrapper; the result always contains the four standard
      // names.
      fun fromWrapper(wrapper: Wrapper): Set<Fields> {
        return cleanupFields(
          wrapper
            .getFieldOrder()
            .map { Fields(it) }
        )
      }
    }
    }
    // Connects the @JsonDeserialize annotation to the shared base, passing Example's class and its
    // companion parser.
    class Deserializer: EntityDeserializer<Example>(Example::class.java, Example)

    class Serializer: EntitySerializer<Example>(Example::class.java, Example)

  }
}
