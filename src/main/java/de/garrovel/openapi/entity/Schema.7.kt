package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
        private val _title: Field<String>,
        private val _multipleOf: Field<Int>,
        private val _maximum: Field<Int>,
        private val _exclusiveMaximum: Field<Boolean>,
        private val _minimum: Field<Int>,
        private val _exclusiveMinimum: Field<Boolean>,
        private val _maxLength: Field<Int>,
        private val _minLength: Field<Int>,
        private val _pattern: Field<String>,
        private val _maxItems: Field<Int>,
        private val _minItems: Field<Int>,
        private val _uniqueItems: Field<Boolean>,
        private val _maxProperties: Field<Int>,
        private val _minProperties: Field<Int>,
        private val _required: Field<Set<String>>,
        private val _enum: Field<Set<String>>,
        private val _type: Field<SchemaType>,
        private val _not: Field<ReferenceOrInstance<Schema>>,
        private val _allOf: Field<List<ReferenceOrInstance<Schema>>>,
        private val _oneOf: Field<List<ReferenceOrInstance<Schema>>>,
        private val _anyOf: Field<List<ReferenceOrInstance<Schema>>>,
        private val _items: Field<ReferenceOrInstance<Schema>>,
        private val _properties: Field<Map<String, ReferenceOrInstance<Schema>>>,
        private val _additionalProperties: Field<AdditionalProperties>,
        private val _description: Field<String>,
        private val _format: Field<String>,
        private val _default: Field<DefaultJson>,
        private val _nullable: Field<Boolean>,
        private val _discriminator: Field<Discriminator>,
        private val _readOnly: Field<Boolean>,
        private val _writeOnly: Field<Boolean>,
        private val _example: Field<ExampleJson>,
        private val _externalDocs: Field<ExternalDocumentation>,
        private val _deprecated: Field<Boolean>,
        private val _xml: Field<XML>,
        private val _extensions: Field<Map<String, Extension?>>
) : Referenceable {
    // Merging a null XML keeps this instance. With no current value the incoming XML is stored as
    // is; otherwise the two are combined through XML.mergeEntity.
    fun mergeXml(xmlToMerge: XML?): Schema = if (xmlToMerge == null)
        this
    else {
        val oldXml = _xml.getOrNull()
        if (oldXml == null) setXmlField(Field(xmlToMerge))
        else setXml(oldXml.mergeEntity(xmlToMerge))

    }

    fun setXml(xml: XML?): Schema = setXmlField(Field(xml))

    fun unsetXml(): Schema = setXmlField(Field.unset())

    // Throws IllegalStateException rather than overwrite an existing xml value. Use setXml to
    // replace it.
    fun addXml(xml: XML): Schema {
        return if (this.xml != null) throw IllegalStateException(
                "Field xml of Entity Schema is already set to '${this.xml}', refused to add new value '$xml'"
        )
        else setXml(xml)
    }

    // Reads as an empty map when the field is unset or null.
    @Suppress("MemberVisibilityCanBePrivate")
    val extensions: Map<String, Extension?>
        get() = _extensions.getOrNull() ?: mapOf()

    fun setExtensionsField(extensions: Field<Map<String, Extension?>>): Schema {
        return copy(_extensions = extensions)
    }

    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>): Schema =
            this.setExtensionsField(updater(this._extensions))

    // crossinline is required because updater runs inside the lambda passed to
    // updateExtensionsField. An unset field reaches updater as an empty map, and the result is
    // always stored as a set field, even when empty.
    inline fun updateExtensions(crossinline updater: (Map<String, Extension?>) -> Map<String, Extension?>): Schema =
            this.updateExtensionsField { Field(updater(it.getOrNull() ?: mapOf())) }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>): Schema = mergeExtensions(
            extensionsFieldToMerge.getOrNull()
    )

    // A null map returns this. With no current extensions the given map is stored directly;
    // otherwise both maps are combined through mergeMap.
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): Schema = extensionsToMerge?.let {
        val oldExtensions = _extensions.getOrNull()
        if (oldExtensions == null) setExtensionsField(Field(extensionsToMerge))
        else setExtensions(mergeMap(oldExtensions, extensionsToMerge))
    } ?: this

    // Stores the map as a set field even when it is empty; only unsetExtensions clears the field.
    fun setExtensions(extensions: Map<String, Extension?>): Schema = extensions
            .run { setExtensionsField(Field(this)) }

    fun unsetExtensions(): Schema = setExtensionsField(Field.unset())

    // Goes through mergeExtensions, so existing entries are combined with the new ones rather than
    // replaced as a whole.
    fun addExtensions(extensions: Map<String, Extension?>): Schema = mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension?>): Schema = addExtensions(extensions.toMap())

    fun addExtension(key: String, value: Extension?): Schema = addExtensions(key to value)

    fun addExtension(pair: Pair<String, Extension?>): Schema = addExtensions(mapOf(pair))

    // Built once per instance on first access; each copy made by a setter gets its own descriptor.
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this)
    }

    // Renders the schema as YAML instead of the data class default.
    override fun toString(): String = toYamlString(this)

    override fun mergeEntity(other: Entity?): Schema = when (other) {
        null -> this
        !is Schema -> TODO()
        else -> merge(other)
    }

    // Folds every field of other into this copy, one field at a time, in declaration order; a null
    // other returns this unchanged. A new field needs its own step here, or merge silently drops
    // it.
    fun merge(other: Schema?): Schema = if (other == null) this else mergeTitleField(other._title)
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

    companion object

}
