package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

// This excerpt holds the XML, extensions and field-merging part of the Schema class.
// Members used here but declared in other parts of the class:
//   companion object (Serializer, Deserializer and the Fields class with its companion
//     values title, multipleOf, maximum, ..., xml and cleanupFields)
//   fun setDeprecated(deprecated: Boolean): Schema
//   fun setDeprecatedField(deprecated: Field<Boolean>): Schema
//   fun mergeTitleField(titleFieldToMerge: Field<String>): Schema
//   fun mergeMultipleOfField(multipleOfFieldToMerge: Field<Double>): Schema
//   fun mergeMaximumField(maximumFieldToMerge: Field<Int>): Schema
//   fun mergeExclusiveMaximumField(exclusiveMaximumFieldToMerge: Field<Boolean>): Schema
//   fun mergeMinimumField(minimumFieldToMerge: Field<Int>): Schema
//   fun mergeExclusiveMinimumField(exclusiveMinimumFieldToMerge: Field<Boolean>): Schema
//   fun mergeMaxLengthField(maxLengthFieldToMerge: Field<Int>): Schema
//   fun mergeMinLengthField(minLengthFieldToMerge: Field<Int>): Schema
//   fun mergePatternField(patternFieldToMerge: Field<String>): Schema
//   fun mergeMaxItemsField(maxItemsFieldToMerge: Field<Int>): Schema
//   fun mergeMinItemsField(minItemsFieldToMerge: Field<Int>): Schema
//   fun mergeUniqueItemsField(uniqueItemsFieldToMerge: Field<Boolean>): Schema
//   fun mergeMaxPropertiesField(maxPropertiesFieldToMerge: Field<Int>): Schema
//   fun mergeMinPropertiesField(minPropertiesFieldToMerge: Field<Int>): Schema
//   fun mergeRequiredField(requiredFieldToMerge: Field<Set<String>>): Schema
//   fun mergeEnumField(enumFieldToMerge: Field<Set<String>>): Schema
//   fun mergeTypeField(typeFieldToMerge: Field<SchemaType>): Schema
//   fun mergeNotField(notFieldToMerge: Field<ReferenceOrInstance<Schema>>): Schema
//   fun mergeAllOfField(allOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema
//   fun mergeOneOfField(oneOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema
//   fun mergeAnyOfField(anyOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema
//   fun mergeItemsField(itemsFieldToMerge: Field<ReferenceOrInstance<Schema>>): Schema
//   fun mergePropertiesField(propertiesFieldToMerge: Field<Map<String, ReferenceOrInstance<Schema>>>): Schema
//   fun mergeAdditionalPropertiesField(additionalPropertiesFieldToMerge: Field<AdditionalProperties>): Schema
//   fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Schema
//   fun mergeFormatField(formatFieldToMerge: Field<String>): Schema
//   fun mergeDefaultField(defaultFieldToMerge: Field<DefaultJson>): Schema
//   fun mergeNullableField(nullableFieldToMerge: Field<Boolean>): Schema
//   fun mergeDiscriminatorField(discriminatorFieldToMerge: Field<Discriminator>): Schema
//   fun mergeReadOnlyField(readOnlyFieldToMerge: Field<Boolean>): Schema
//   fun mergeWriteOnlyField(writeOnlyFieldToMerge: Field<Boolean>): Schema
//   fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson>): Schema
//   fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>): Schema
//   fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>): Schema
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema internal constructor(
    val _title: Field<String>,
    val _multipleOf: Field<Double>,
    val _maximum: Field<Int>,
    val _exclusiveMaximum: Field<Boolean>,
    val _minimum: Field<Int>,
    val _exclusiveMinimum: Field<Boolean>,
    val _maxLength: Field<Int>,
    val _minLength: Field<Int>,
    val _pattern: Field<String>,
    val _maxItems: Field<Int>,
    val _minItems: Field<Int>,
    val _uniqueItems: Field<Boolean>,
    val _maxProperties: Field<Int>,
    val _minProperties: Field<Int>,
    val _required: Field<Set<String>>,
    val _enum: Field<Set<String>>,
    val _type: Field<SchemaType>,
    val _not: Field<ReferenceOrInstance<Schema>>,
    val _allOf: Field<List<ReferenceOrInstance<Schema>>>,
    val _oneOf: Field<List<ReferenceOrInstance<Schema>>>,
    val _anyOf: Field<List<ReferenceOrInstance<Schema>>>,
    val _items: Field<ReferenceOrInstance<Schema>>,
    val _properties: Field<Map<String, ReferenceOrInstance<Schema>>>,
    val _additionalProperties: Field<AdditionalProperties>,
    val _description: Field<String>,
    val _format: Field<String>,
    val _default: Field<DefaultJson>,
    val _nullable: Field<Boolean>,
    val _discriminator: Field<Discriminator>,
    val _readOnly: Field<Boolean>,
    val _writeOnly: Field<Boolean>,
    val _example: Field<ExampleJson>,
    val _externalDocs: Field<ExternalDocumentation>,
    val _deprecated: Field<Boolean>,
    val _xml: Field<XML>,
    val _extensions: Field<Map<String, Extension>>,
    private val __field_order: Set<Fields>,
    val __referenceName: String?
) : Referenceable {
  // Null merges to this unchanged. Each step returns a new Schema, so a field merged earlier is
  // already in place for the next step. mergeFields runs last so the order of both sides is
  // combined after every value has been merged.
  public fun merge(other: Schema?): Schema {
    other ?: return this
    return mergeTitleField(other._title)
        .mergeMultipleOfField(other._multipleOf)
        .mergeMaximumField(other._maximum)
        .mergeExclusiveMaximumField(other._exclusiveMaximum)
        .mergeMinimumField(other._minimum)
        .mergeExclusiveMinimumField(other._exclusiveMinimum)
        .mergeMaxLengthField(other._maxLength)
        .mergeMinLengthField(other._minLength)
        .mergePatternField(other._pattern)
        .mergeMaxItemsField(other._maxItems)
        .mergeMinItemsField(other._minItems)
        .mergeUniqueItemsField(other._uniqueItems)
        .mergeMaxPropertiesField(other._maxProperties)
        .mergeMinPropertiesField(other._minProperties)
        .mergeRequiredField(other._required)
        .mergeEnumField(other._enum)
        .mergeTypeField(other._type)
        .mergeNotField(other._not)
        .mergeAllOfField(other._allOf)
        .mergeOneOfField(other._oneOf)
        .mergeAnyOfField(other._anyOf)
        .mergeItemsField(other._items)
        .mergePropertiesField(other._properties)
        .mergeAdditionalPropertiesField(other._additionalProperties)
        .mergeDescriptionField(other._description)
        .mergeFormatField(other._format)
        .mergeDefaultField(other._default)
        .mergeNullableField(other._nullable)
        .mergeDiscriminatorField(other._discriminator)
        .mergeReadOnlyField(other._readOnly)
        .mergeWriteOnlyField(other._writeOnly)
        .mergeExampleField(other._example)
        .mergeExternalDocsField(other._externalDocs)
        .mergeDeprecatedField(other._deprecated)
        .mergeXmlField(other._xml)
        .mergeExtensionsField(other._extensions)
        .mergeFields(other)
  }

  // Only named schemas have a path. For example, the name "Pet" gives "#/components/schemas/Pet".
  // Without a name there is no path.
  public override val referencePath: String?
    get() = __referenceName?.let { "#/components/schemas/$it" }

  public fun setReferenceName(name: String): Schema = copy(__referenceName = name)

  public fun unsetDeprecated(): Schema = setDeprecatedField(Field.unset())

  public fun addDeprecated(deprecated: Boolean = true): Schema =
      setDeprecated(deprecated)

  public val xml: XML?
    get() = _xml.getOrNull()

  // updateFields must follow copy, or the new value would be missing from the field order, and an
  // unset value would stay in it.
  public fun setXmlField(xml: Field<XML>): Schema = copy(_xml = xml).updateFields()

  public fun updateXmlField(updater: (Field<XML>) -> Field<XML>): Schema =
      setXmlField(updater(_xml))

  // When xml is unset or holds null, the updater is never called and the field is returned as it
  // was.
  public fun updateXml(updater: (XML) -> XML): Schema = updateXmlField { field ->
    field.getOrNull()?.let { Field(updater(it)) } ?: field
  }

  public fun mergeXmlField(xmlFieldToMerge: Field<XML>): Schema =
      mergeXml(xmlFieldToMerge.getOrNull())

  // A null argument leaves this unchanged, so merging never clears xml. An existing value is
  // combined through mergeEntity. Otherwise the incoming value is set as it is.
  public fun mergeXml(xmlToMerge: XML?): Schema {
    xmlToMerge ?: return this
    val oldXml = _xml.getOrNull()
    return if (oldXml == null) {
      setXmlField(Field(xmlToMerge))
    } else {
      setXml(oldXml.mergeEntity(xmlToMerge))
    }
  }

  public fun setXml(xml: XML?): Schema = setXmlField(Field(xml))

  public fun unsetXml(): Schema = setXmlField(Field.unset())

  // Unlike setXml, this refuses to replace a value that is already set and throws
  // IllegalStateException instead.
  public fun addXml(xml: XML): Schema {
    if (this.xml != null) {
      throw IllegalStateException("Field xml of Entity Schema is already set to '${this.xml}', refused to add new value '$xml'")
    }
    return setXml(xml)
  }

  // When unset, this reads as an empty map, so callers never see null here.
  public val extensions: Map<String, Extension>
    get() = _extensions.getOrNull() ?: emptyMap()

  // As with xml, updateFields after copy keeps extension keys in the field order in step with the
  // map.
  public fun setExtensionsField(extensions: Field<Map<String, Extension>>): Schema =
      copy(_extensions = extensions).updateFields()

  public fun updateExtensionsField(updater: (Field<Map<String, Extension>>) ->
      Field<Map<String, Extension>>): Schema = setExtensionsField(updater(_extensions))

  public fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Schema =
      updateExtensionsField { field ->
        field.getOrNull()?.let { Field(updater(it)) } ?: field
      }

  public fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Schema =
      mergeExtensions(extensionsFieldToMerge.getOrNull())

  // A null argument leaves this unchanged. Existing extensions are combined with the incoming ones
  // through mergeMap rather than replaced.
  public fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Schema {
    extensionsToMerge ?: return this
    val oldExtensions = _extensions.getOrNull()
    return if (oldExtensions == null) {
      setExtensionsField(Field(extensionsToMerge))
    } else {
      setExtensions(mergeMap(oldExtensions, extensionsToMerge))
    }
  }

  public fun setExtensions(extensions: Map<String, Extension>): Schema =
      setExtensionsField(Field(extensions))

  public fun unsetExtensions(): Schema = setExtensionsField(Field.unset())

  // This merges into the existing extensions. It does not throw when extensions are already set,
  // unlike addXml.
  public fun addExtensions(extensions: Map<String, Extension>): Schema =
      mergeExtensions(extensions)

  public fun addExtensions(vararg extensions: Pair<String, Extension>): Schema =
      addExtensions(extensions.toMap())

  @Suppress("UNCHECKED_CAST")
  public fun addExtension(key: String, value: Extension?): Schema =
      addExtensions((key to value) as Pair<String, Extension>)

  public fun addExtension(pair: Pair<String, Extension>): Schema = addExtensions(mapOf(pair))

  // The lazy value belongs to this one instance. Every copy gets its own descriptor, built on
  // first use.
  override val entityDescriptor: EntityDescriptor by lazy {
    EntityDescriptor(this)
  }

  public override fun toString(): String = toYamlString(this, false)

  // Defined fields and extension keys, ordered by the known field order first
  public val fields: Set<Fields>
    get() {
      // The set holds every defined schema field plus one entry per extension key. Unset fields
      // contribute nothing.
      val allFields = setOfNotNull(
          setOfNotNull(
              if (_title.isDefined()) Fields.title else null,
              if (_multipleOf.isDefined()) Fields.multipleOf else null,
              if (_maximum.isDefined()) Fields.maximum else null,
              if (_exclusiveMaximum.isDefined()) Fields.exclusiveMaximum else null,
              if (_minimum.isDefined()) Fields.minimum else null,
              if (_exclusiveMinimum.isDefined()) Fields.exclusiveMinimum else null,
              if (_maxLength.isDefined()) Fields.maxLength else null,
              if (_minLength.isDefined()) Fields.minLength else null,
              if (_pattern.isDefined()) Fields.pattern else null,
              if (_maxItems.isDefined()) Fields.maxItems else null,
              if (_minItems.isDefined()) Fields.minItems else null,
              if (_uniqueItems.isDefined()) Fields.uniqueItems else null,
              if (_maxProperties.isDefined()) Fields.maxProperties else null,
              if (_minProperties.isDefined()) Fields.minProperties else null,
              if (_required.isDefined()) Fields.required else null,
              if (_enum.isDefined()) Fields.enum else null,
              if (_type.isDefined()) Fields.type else null,
              if (_not.isDefined()) Fields.not else null,
              if (_allOf.isDefined()) Fields.allOf else null,
              if (_oneOf.isDefined()) Fields.oneOf else null,
              if (_anyOf.isDefined()) Fields.anyOf else null,
              if (_items.isDefined()) Fields.items else null,
              if (_properties.isDefined()) Fields.properties else null,
              if (_additionalProperties.isDefined()) Fields.additionalProperties else null,
              if (_description.isDefined()) Fields.description else null,
              if (_format.isDefined()) Fields.format else null,
              if (_default.isDefined()) Fields.default else null,
              if (_nullable.isDefined()) Fields.nullable else null,
              if (_discriminator.isDefined()) Fields.discriminator else null,
              if (_readOnly.isDefined()) Fields.readOnly else null,
              if (_writeOnly.isDefined()) Fields.writeOnly else null,
              if (_example.isDefined()) Fields.example else null,
              if (_externalDocs.isDefined()) Fields.externalDocs else null,
              if (_deprecated.isDefined()) Fields.deprecated else null,
              if (_xml.isDefined()) Fields.xml else null
          ),
          getFields(_extensions)?.map {
            Fields(it)
          }?.toSet()
      ).flatten().toSet()
      // Entries already recorded in __field_order keep their position, as long as they are still
      // defined. Newly defined entries are appended after them, and entries that are no longer
      // defined drop out. For example, an order {type, title} with title, type and xml defined
      // gives {type, title, xml}.
      return Fields.cleanupFields(__field_order.filter { allFields.contains(it) }.toSet() + allFields)
    }

  // Each setter calls this after copy, so __field_order follows what is defined right now.
  public fun updateFields(): Schema = copy(__field_order = fields)

  // A null argument returns this, and a Schema argument is combined through merge.
  public override fun mergeEntity(other: Entity?): Schema =
      if (other == null) this else {
        if (other is Schema) {
          merge(other)
        } else {
          TODO()
        }
      }

  // This side's order comes first and the other side's new entries come after it. updateFields
  // then drops any entries that are not defined in the merged result.
  public fun mergeFields(other: Schema): Schema =
      copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()
}
