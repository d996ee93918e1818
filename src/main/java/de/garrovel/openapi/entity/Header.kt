package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Immutable: every set, update, merge and add call returns a new Header and leaves this one
 * untouched. Each property is wrapped in a Field, so "never set" can be told apart from "set to
 * null".
 */
@JsonSerialize(using = Header.Companion.Serializer::class)
@JsonDeserialize(using = Header.Companion.Deserializer::class)
data class Header(
    val _description: Field<String?> = Field.unset(),
    val _required: Field<Boolean> = Field.unset(),
    val _deprecated: Field<Boolean?> = Field.unset(),
    val _allowEmptyValue: Field<Boolean?> = Field.unset(),
    val _style: Field<HeaderStyle?> = Field.unset(),
    val _explode: Field<Boolean?> = Field.unset(),
    val _allowReserved: Field<Boolean?> = Field.unset(),
    val _schema: Field<ReferenceOrInstance<Schema>?> = Field.unset(),
    val _content: Field<Map<String, MediaType?>?> = Field.unset(),
    val _example: Field<ExampleJson?> = Field.unset(),
    val _examples: Field<Map<String, ReferenceOrInstance<Example>?>?> = Field.unset(),
    val _extensions: Field<Map<String, Extension?>> = Field.unset()
) : Referenceable {

    /**
     * Built once per instance and cached. This only stays correct because every change goes
     * through copy and yields a new Header. Extensions are left out of the named fields and passed
     * as flexible candidates instead.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            jsonNode = null,
            map = mapOf(
                "description" to _description,
                "required" to _required,
                "deprecated" to _deprecated,
                "allowEmptyValue" to _allowEmptyValue,
                "style" to _style,
                "explode" to _explode,
                "allowReserved" to _allowReserved,
                "schema" to _schema,
                "content" to _content,
                "example" to _example,
                "examples" to _examples
            ),
            listOfFields = listOf(_extensions),
            flatten = emptyList()
        )
    }

    // pojo getter and setters
    /** Mirrors the Header Object description field. */
    val description: String?
        get() = _description.getOrNull()
    /**
     * Returns a copy that differs only in this field.
     */
    fun setDescriptionField(description: Field<String?>) = copy(_description = description)
    fun updateDescriptionField(updater: (Field<String?>) -> Field<String?>) = setDescriptionField(updater(_description))
    /**
     * The updater sees the stored value, not the default some getters apply.
     */
    fun updateDescription(updater: (String?) -> String?) = updateDescriptionField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String?>): Header =
        mergeDescription(descriptionFieldToMerge.getOrNull())
    /** Merge an existing description with New description. A set new value replaces the old one */
    fun mergeDescription(descriptionToMerge: String?): Header = when {
        // nothing to merge, returning old entity
        descriptionToMerge == null -> this
        // nothing to merge with, setting new description
        _description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
        // new description replaces the old one
        else -> setDescription(descriptionToMerge)
    }
    fun setDescription(description: String?) = setDescriptionField(Field(description))
    /**
     * Resets the field to unset, unlike setDescription(null), which stores a set null.
     */
    fun unsetDescription() = setDescriptionField(Field.unset())
    /** Add a new value for description. Existing value will raise error, use merge or set */
    fun addDescription(description: String): Header {
        // The getter reads null both when the field is unset and when it is set to null. Add
        // therefore succeeds in either case and only refuses a non-null value.
        if (this.description != null) {
            throw IllegalStateException(
                "Field description of Entity Header is already set to '${this.description}', refused to add new value '$description'"
            )
        }
        return setDescription(description)
    }

    // pojo getter and setters
    /** Mirrors the Header Object required field. */
    val required: Boolean
        get() = _required.getOrNull() ?: false
    /**
     * The only field typed as a non-null Field. The getter reports false when it is unset.
     */
    fun setRequiredField(required: Field<Boolean>) = copy(_required = required)
    fun updateRequiredField(updater: (Field<Boolean>) -> Field<Boolean>) = setRequiredField(updater(_required))
    fun updateRequired(updater: (Boolean) -> Boolean) = updateRequiredField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeRequiredField(requiredFieldToMerge: Field<Boolean>): Header = mergeRequired(requiredFieldToMerge.getOrNull())
    /** Merge an existing required with New required. A set new value replaces the old one */
    fun mergeRequired(requiredToMerge: Boolean?): Header = when {
        // nothing to merge, returning old entity
        requiredToMerge == null -> this
        // nothing to merge with, setting new required
        _required.getOrNull() == null -> setRequiredField(Field(requiredToMerge))
        // new required replaces the old one
        else -> setRequired(requiredToMerge)
    }
    /**
     * Merging, setting and adding all store through Field(value). A merged value is therefore
     * indistinguishable from one set directly.
     */
    fun setRequired(required: Boolean) = setRequiredField(Field(required))
    fun unsetRequired() = setRequiredField(Field.unset())
    /** Set the value for required, defaults to true */
    fun addRequired(required: Boolean = true) = setRequired(required)

    // pojo getter and setters
    /** Mirrors the Header Object deprecated field. */
    val deprecated: Boolean
        get() = _deprecated.getOrNull() ?: false
    fun setDeprecatedField(deprecated: Field<Boolean?>) = copy(_deprecated = deprecated)
    fun updateDeprecatedField(updater: (Field<Boolean?>) -> Field<Boolean?>) = setDeprecatedField(updater(_deprecated))
    fun updateDeprecated(updater: (Boolean?) -> Boolean?) = updateDeprecatedField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean?>): Header =
        mergeDeprecated(deprecatedFieldToMerge.getOrNull())
    /** Merge an existing deprecated with New deprecated. A set new value replaces the old one */
    fun mergeDeprecated(deprecatedToMerge: Boolean?): Header = when {
        // nothing to merge, returning old entity
        deprecatedToMerge == null -> this
        // nothing to merge with, setting new deprecated
        _deprecated.getOrNull() == null -> setDeprecatedField(Field(deprecatedToMerge))
        // new deprecated replaces the old one
        else -> setDeprecated(deprecatedToMerge)
    }
    fun setDeprecated(deprecated: Boolean) = setDeprecatedField(Field(deprecated))
    fun unsetDeprecated() = setDeprecatedField(Field.unset())
    /** Set the value for deprecated, defaults to true */
    fun addDeprecated(deprecated: Boolean = true) = setDeprecated(deprecated)

    // pojo getter and setters
    /** Mirrors the Header Object allowEmptyValue field. */
    val allowEmptyValue: Boolean
        get() = _allowEmptyValue.getOrNull() ?: false
    fun setAllowEmptyValueField(allowEmptyValue: Field<Boolean?>) = copy(_allowEmptyValue = allowEmptyValue)
    fun updateAllowEmptyValueField(updater: (Field<Boolean?>) -> Field<Boolean?>) = setAllowEmptyValueField(updater(_allowEmptyValue))
    fun updateAllowEmptyValue(updater: (Boolean?) -> Boolean?) = updateAllowEmptyValueField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeAllowEmptyValueField(allowEmptyValueFieldToMerge: Field<Boolean?>): Header =
        mergeAllowEmptyValue(allowEmptyValueFieldToMerge.getOrNull())
    /** Merge an existing allowEmptyValue with New allowEmptyValue. A set new value replaces the old one */
    fun mergeAllowEmptyValue(allowEmptyValueToMerge: Boolean?): Header = when {
        // nothing to merge, returning old entity
        allowEmptyValueToMerge == null -> this
        // nothing to merge with, setting new allowEmptyValue
        _allowEmptyValue.getOrNull() == null -> setAllowEmptyValueField(Field(allowEmptyValueToMerge))
        // new allowEmptyValue replaces the old one
        else -> setAllowEmptyValue(allowEmptyValueToMerge)
    }
    fun setAllowEmptyValue(allowEmptyValue: Boolean) = setAllowEmptyValueField(Field(allowEmptyValue))
    fun unsetAllowEmptyValue() = setAllowEmptyValueField(Field.unset())
    /** Set the value for allowEmptyValue, defaults to true */
    fun addAllowEmptyValue(allowEmptyValue: Boolean = true) = setAllowEmptyValue(allowEmptyValue)

    // pojo getter and setters
    /** Mirrors the Header Object style field. */
    val style: HeaderStyle
        get() = _style.getOrNull() ?: HeaderStyle.simple
    fun setStyleField(style: Field<HeaderStyle?>) = copy(_style = style)
    fun updateStyleField(updater: (Field<HeaderStyle?>) -> Field<HeaderStyle?>) = setStyleField(updater(_style))
    fun updateStyle(updater: (HeaderStyle?) -> HeaderStyle?) = updateStyleField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeStyleField(styleFieldToMerge: Field<HeaderStyle?>): Header = mergeStyle(styleFieldToMerge.getOrNull())
    /** Merge an existing style with New style. A set new value replaces the old one */
    fun mergeStyle(styleToMerge: HeaderStyle?): Header = when {
        // nothing to merge, returning old entity
        styleToMerge == null -> this
        // nothing to merge with, setting new style
        _style.getOrNull() == null -> setStyleField(Field(styleToMerge))
        // new style replaces the old one
        else -> setStyle(styleToMerge)
    }
    fun setStyle(style: HeaderStyle) = setStyleField(Field(style))
    fun unsetStyle() = setStyleField(Field.unset())
    /** Set the value for style */
    fun addStyle(style: HeaderStyle) = setStyle(style)
    /**
     * These are shortcuts for the one constant named here. addStyleSimple also overwrites
     * silently, since addStyle does not check.
     */
    fun setStyleSimple() = setStyle(HeaderStyle.simple)
    fun addStyleSimple() = addStyle(HeaderStyle.simple)

    // pojo getter and setters
    /** Mirrors the Header Object explode field. */
    val explode: Boolean?
        get() = _explode.getOrNull()
    fun setExplodeField(explode: Field<Boolean?>) = copy(_explode = explode)
    fun updateExplodeField(updater: (Field<Boolean?>) -> Field<Boolean?>) = setExplodeField(updater(_explode))
    fun updateExplode(updater: (Boolean?) -> Boolean?) = updateExplodeField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeExplodeField(explodeFieldToMerge: Field<Boolean?>): Header = mergeExplode(explodeFieldToMerge.getOrNull())
    /** Merge an existing explode with New explode. A set new value replaces the old one */
    fun mergeExplode(explodeToMerge: Boolean?): Header = when {
        // nothing to merge, returning old entity
        explodeToMerge == null -> this
        // nothing to merge with, setting new explode
        _explode.getOrNull() == null -> setExplodeField(Field(explodeToMerge))
        // new explode replaces the old one
        else -> setExplode(explodeToMerge)
    }
    /**
     * setExplode(null) stores a set Field holding null, which differs from unsetExplode. Both read
     * back as null through explode, and both let addExplode succeed.
     */
    fun setExplode(explode: Boolean?) = setExplodeField(Field(explode))
    fun unsetExplode() = setExplodeField(Field.unset())
    /** Add a new value for explode. Existing value will raise error, use merge or set */
    fun addExplode(explode: Boolean): Header {
        // Explode has no getter default, so this checks the stored value. A header that never set
        // explode accepts the add.
        if (this.explode != null) {
            throw IllegalStateException(
                "Field explode of Entity Header is already set to '${this.explode}', refused to add new value '$explode'"
            )
        }
        return setExplode(explode)
    }

    // pojo getter and setters
    /** Mirrors the Header Object allowReserved field. */
    val allowReserved: Boolean
        get() = _allowReserved.getOrNull() ?: false
    fun setAllowReservedField(allowReserved: Field<Boolean?>) = copy(_allowReserved = allowReserved)
    fun updateAllowReservedField(updater: (Field<Boolean?>) -> Field<Boolean?>) = setAllowReservedField(updater(_allowReserved))
    fun updateAllowReserved(updater: (Boolean?) -> Boolean?) = updateAllowReservedField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeAllowReservedField(allowReservedFieldToMerge: Field<Boolean?>): Header =
        mergeAllowReserved(allowReservedFieldToMerge.getOrNull())
    /** Merge an existing allowReserved with New allowReserved. A set new value replaces the old one */
    fun mergeAllowReserved(allowReservedToMerge: Boolean?): Header = when {
        // nothing to merge, returning old entity
        allowReservedToMerge == null -> this
        // nothing to merge with, setting new allowReserved
        _allowReserved.getOrNull() == null -> setAllowReservedField(Field(allowReservedToMerge))
        // new allowReserved replaces the old one
        else -> setAllowReserved(allowReservedToMerge)
    }
    fun setAllowReserved(allowReserved: Boolean) = setAllowReservedField(Field(allowReserved))
    fun unsetAllowReserved() = setAllowReservedField(Field.unset())
    /** Set the value for allowReserved, defaults to true */
    fun addAllowReserved(allowReserved: Boolean = true) = setAllowReserved(allowReserved)

    // pojo getter and setters
    /** Mirrors the Header Object schema field. */
    val schema: ReferenceOrInstance<Schema>?
        get() = _schema.getOrNull()
    fun setSchemaField(schema: Field<ReferenceOrInstance<Schema>?>) = copy(_schema = schema)
    fun updateSchemaField(updater: (Field<ReferenceOrInstance<Schema>?>) -> Field<ReferenceOrInstance<Schema>?>) =
        setSchemaField(updater(_schema))
    fun updateSchema(updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?) =
        updateSchemaField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeSchemaField(schemaFieldToMerge: Field<ReferenceOrInstance<Schema>?>): Header =
        mergeSchema(schemaFieldToMerge.getOrNull())
    /** Merge an existing schema with New schema. A set new value replaces the old one */
    fun mergeSchema(schemaToMerge: ReferenceOrInstance<Schema>?): Header = when {
        // nothing to merge, returning old entity
        schemaToMerge == null -> this
        // nothing to merge with, setting new schema
        _schema.getOrNull() == null -> setSchemaField(Field(schemaToMerge))
        // new schema replaces the old one
        else -> setSchema(schemaToMerge)
    }
    /**
     * A null argument stores a set Field holding null. A later mergeSchema then treats the field
     * as empty and takes the merged value.
     */
    fun setSchema(schema: ReferenceOrInstance<Schema>?) = setSchemaField(Field(schema))
    fun unsetSchema() = setSchemaField(Field.unset())
    /**
     * A plain Schema is wrapped as an Instance first, so it goes through the same already-set
     * check as a reference.
     */
    fun addSchema(schema: Schema): Header = addSchema(Instance(schema))
    /** Add a new value for schema. Existing value will raise error, use merge or set */
    fun addSchema(schema: ReferenceOrInstance<Schema>): Header {
        if (this.schema != null) {
            throw IllegalStateException(
                "Field schema of Entity Header is already set to '${this.schema}', refused to add new value '$schema'"
            )
        }
        return setSchema(schema)
    }

    // pojo getter and setters
    /** Mirrors the Header Object content field. */
    val content: Map<String, MediaType?>?
        get() = _content.getOrNull()
    fun setContentField(content: Field<Map<String, MediaType?>?>) = copy(_content = content)
    fun updateContentField(updater: (Field<Map<String, MediaType?>?>) -> Field<Map<String, MediaType?>?>) =
        setContentField(updater(_content))
    fun updateContent(updater: (Map<String, MediaType?>?) -> Map<String, MediaType?>?) =
        updateContentField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType?>?>): Header =
        mergeContent(contentFieldToMerge.getOrNull())
    /** Merge an existing content with New content. Map entries will be merged */
    fun mergeContent(contentToMerge: Map<String, MediaType?>?): Header {
        // nothing to merge, returning old entity
        if (contentToMerge == null) return this
        // If there is no old map, the new map is stored as given. Otherwise mergeMap combines old
        // and new entries instead of replacing the whole map.
        val oldContent = _content.getOrNull()
        return when (oldContent) {
            // nothing to merge with, setting new content
            null -> setContentField(Field(contentToMerge))
            // Using custom merge for inner map
            else -> setContent(oldContent.mergeMap(contentToMerge))
        }
    }
    /**
     * A null argument stores a set Field holding null. mergeContent then treats the field as empty
     * and takes the new map as given.
     */
    fun setContent(content: Map<String, MediaType?>?) = setContentField(Field(content))
    fun unsetContent() = setContentField(Field.unset())
    /** Add values to a content Map. Map entries will be merged */
    fun addContent(content: Map<String, MediaType?>?): Header = mergeContent(content)
    /**
     * If a key appears twice, toMap keeps only the last pair's value, e.g. ("a" to m1, "a" to m2)
     * becomes {"a": m2} before merging.
     */
    fun addContent(vararg content: Pair<String, MediaType?>): Header = addContent(content.toMap())
    fun addContent(key: String, value: MediaType?): Header = addContent(key to value)
    fun addContent(pair: Pair<String, MediaType?>): Header = addContent(mapOf(pair))

    // pojo getter and setters
    /** Mirrors the Header Object example field. */
    val example: ExampleJson?
        get() = _example.getOrNull()
    fun setExampleField(example: Field<ExampleJson?>) = copy(_example = example)
    fun updateExampleField(updater: (Field<ExampleJson?>) -> Field<ExampleJson?>) = setExampleField(updater(_example))
    fun updateExample(updater: (ExampleJson?) -> ExampleJson?) = updateExampleField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson?>): Header = mergeExample(exampleFieldToMerge.getOrNull())
    /** Merge an existing example with New example. */
    fun mergeExample(exampleToMerge: ExampleJson?): Header {
        // nothing to merge, returning old entity
        if (exampleToMerge == null) return this
        val oldExample = _example.getOrNull()
        // Unlike the scalar fields, an existing example is not replaced. The two are combined
        // through ExampleJson.mergeEntity.
        return when (oldExample) {
            // nothing to merge with, setting new example
            null -> setExampleField(Field(exampleToMerge))
            // merging both examples
            else -> setExample(oldExample.mergeEntity(exampleToMerge))
        }
    }
    fun setExample(example: ExampleJson?) = setExampleField(Field(example))
    fun unsetExample() = setExampleField(Field.unset())
    /** Add a new value for example. Existing value will raise error, use merge or set */
    fun addExample(example: ExampleJson): Header {
        if (this.example != null) {
            throw IllegalStateException(
                "Field example of Entity Header is already set to '${this.example}', refused to add new value '$example'"
            )
        }
        return setExample(example)
    }

    // pojo getter and setters
    /** Mirrors the Header Object examples field. */
    val examples: Map<String, ReferenceOrInstance<Example>?>?
        get() = _examples.getOrNull()
    fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>?>?>) = copy(_examples = examples)
    fun updateExamplesField(updater: (Field<Map<String, ReferenceOrInstance<Example>?>?>) -> Field<Map<String, ReferenceOrInstance<Example>?>?>) =
        setExamplesField(updater(_examples))
    fun updateExamples(updater: (Map<String, ReferenceOrInstance<Example>?>?) -> Map<String, ReferenceOrInstance<Example>?>?) =
        updateExamplesField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>?>?>): Header =
        mergeExamples(examplesFieldToMerge.getOrNull())
    /** Merge an existing examples with New examples. Map entries will be merged */
    fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>?>?): Header {
        // nothing to merge, returning old entity
        if (examplesToMerge == null) return this
        val oldExamples = _examples.getOrNull()
        return when (oldExamples) {
            // nothing to merge with, setting new examples
            null -> setExamplesField(Field(examplesToMerge))
            // Using custom merge for inner map
            else -> setExamples(oldExamples.mergeMap(examplesToMerge))
        }
    }
    fun setExamples(examples: Map<String, ReferenceOrInstance<Example>?>?) = setExamplesField(Field(examples))
    fun unsetExamples() = setExamplesField(Field.unset())
    /** Add values to a example Map. Map entries will be merged */
    fun addExamples(examples: Map<String, ReferenceOrInstance<Example>?>?): Header = mergeExamples(examples)
    fun addExamples(vararg examples: Pair<String, ReferenceOrInstance<Example>?>): Header = addExamples(examples.toMap())
    /**
     * The two-argument addExample puts an entry into the examples map. The one-argument
     * addExample(ExampleJson) fills the single example field and throws if it is already set.
     */
    fun addExample(key: String, value: ReferenceOrInstance<Example>?): Header = addExamples(key to value)
    fun addExample(pair: Pair<String, ReferenceOrInstance<Example>?>): Header = addExamples(mapOf(pair))
    // Helper for non refs entries
    fun addExample(key: String, value: Example): Header = addExamples(key to Instance(value))

    // pojo getter and setters
    /** Mirrors the Header Object extensions field. */
    val extensions: Map<String, Extension?>
        get() = _extensions.getOrNull() ?: emptyMap()
    fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions)
    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>) =
        setExtensionsField(updater(_extensions))
    fun updateExtensions(updater: (Map<String, Extension?>) -> Map<String, Extension?>) =
        updateExtensionsField { it.map(updater) }
    /** Merge an existing Field with New value. */
    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>): Header =
        mergeExtensions(extensionsFieldToMerge.getOrNull())
    /** Merge an existing extensions with New extensions. Map entries will be merged */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): Header {
        // nothing to merge, returning old entity
        if (extensionsToMerge == null) return this
        // The extensions Field holds a non-null map, so a null reading here means the field is
        // unset.
        val oldExtensions = _extensions.getOrNull()
        return when (oldExtensions) {
            // nothing to merge with, setting new extensions
            null -> setExtensionsField(Field(extensionsToMerge))
            // Using custom merge for inner map
            else -> setExtensions(oldExtensions.mergeMap(extensionsToMerge))
        }
    }
    fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
    fun unsetExtensions() = setExtensionsField(Field.unset())
    /** Add values to a extensions Map. Map entries will be merged */
    fun addExtensions(extensions: Map<String, Extension?>): Header = mergeExtensions(extensions)
    fun addExtensions(vararg extensions: Pair<String, Extension?>): Header = addExtensions(extensions.toMap())
    fun addExtension(key: String, value: Extension?): Header = addExtensions(key to value)
    fun addExtension(pair: Pair<String, Extension?>): Header = addExtensions(mapOf(pair))
    /**
     * Rendered as YAML. The exception messages in the add methods embed values through string
     * templates, so their text depends on those values' own toString.
     */
    override fun toString() = toYamlString()

    /**
     * Merging with null returns this unchanged. Any entity other than a Header throws
     * NotImplementedError instead of being ignored.
     */
    override fun mergeEntity(other: Entity?): Header = when (other) {
        null -> this
        is Header -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Each step copies only its own field, so the order of the chain does not change the result.
     * For scalar fields the value from other wins. Fields that are unset or null in other leave
     * this one's value in place.
     */
    fun merge(other: Header?): Header = when (other) {
        null -> this
        else -> this
            .mergeDescriptionField(other._description)
            .mergeRequiredField(other._required)
            .mergeDeprecatedField(other._deprecated)
            .mergeAllowEmptyValueField(other._allowEmptyValue)
            .mergeStyleField(other._style)
            .mergeExplodeField(other._explode)
            .mergeAllowReservedField(other._allowReserved)
            .mergeSchemaField(other._schema)
            .mergeContentField(other._content)
            .mergeExampleField(other._example)
            .mergeExamplesField(other._examples)
            .mergeExtensionsField(other._extensions)
    }

    companion object : ReferenceParser<Header> {
        /**
         * Extensions are gathered by extensionParser and passed in as a ready Field, which keeps
         * them out of the named fields.
         */
        override fun parseWrapper(wrapper: Wrapper): Header = extensionParser(wrapper, HeaderParseWrapperRef(Header))

        /**
         * Nullable fields are read with getNullOrElse. Fields typed as non-null Boolean or
         * HeaderStyle are read with getSingle.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>): Header {
            return Header(
                _description = wrapper.get("description").getNullOrElse(HeaderDescriptionField),
                _required = wrapper.get("required").getSingle(HeaderRequiredField),
                _deprecated = wrapper.get("deprecated").getSingle(HeaderDeprecatedField),
                _allowEmptyValue = wrapper.get("allowEmptyValue").getSingle(HeaderAllowEmptyValueField),
                _style = wrapper.get("style").getSingle(SingleHeaderStyleField),
                _explode = wrapper.get("explode").getNullOrElse(HeaderExplodeField),
                _allowReserved = wrapper.get("allowReserved").getSingle(HeaderAllowReservedField),
                _schema = wrapper.get("schema").getNullOrElse(NullOrElseSchemaReferenceField),
                _content = wrapper.get("content").getNullOrElse(MediaTypeMapField),
                _example = wrapper.get("example").getNullOrElse(ExampleJsonOrNullParser),
                _examples = wrapper.get("examples").getNullOrElse(ExampleReferenceMapParser),
                _extensions = extensions
            )
        }

        /**
         * These are the classes the annotations on Header point to. Both delegate parsing to
         * Companion.
         */
        class Deserializer : EntityDeserializer<Header>(Header::class.java, Companion)
        class Serializer : EntitySerializer<Header>(Header::class.java, Companion)
    }
}
