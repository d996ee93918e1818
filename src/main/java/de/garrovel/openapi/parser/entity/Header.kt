/*
 * Models an OpenAPI header object as an immutable data class in which every property is wrapped in
 * Field, so a property can be left unset instead of holding a value. Every change goes through a
 * setXField method, which copies the instance and then calls updateFields. updateFields recomputes
 * __field_order from whichever properties are defined, and entityDescriptor receives that order as
 * strings. Merging two headers chains one merge per property and ends with mergeFields, which
 * joins both key orders. The companion builds instances from a parsed Wrapper, and the Jackson
 * annotations send serialization and deserialization through it.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.common.types.HeaderStyle
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Jackson uses the nested Serializer and Deserializer classes, both built over the companion,
 * instead of its default mapping for this data class.
 */
@JsonSerialize(using = Header.Companion.Serializer::class)
@JsonDeserialize(using = Header.Companion.Deserializer::class)
data class Header(
    @Suppress("PropertyName")
    val _description: Field<String?> = Field.unset(),

    @Suppress("PropertyName")
    val _required: Field<Boolean> = Field.unset(),

    @Suppress("PropertyName")
    val _deprecated: Field<Boolean> = Field.unset(),

    @Suppress("PropertyName")
    val _allowEmptyValue: Field<Boolean> = Field.unset(),

    @Suppress("PropertyName")
    val _style: Field<HeaderStyle> = Field.unset(),

    @Suppress("PropertyName")
    val _explode: Field<Boolean?> = Field.unset(),

    @Suppress("PropertyName")
    val _allowReserved: Field<Boolean> = Field.unset(),

    @Suppress("PropertyName")
    val _schema: Field<ReferenceOrInstance<Schema>?> = Field.unset(),

    @Suppress("PropertyName")
    val _content: Field<Map<String, MediaType?>?> = Field.unset(),

    @Suppress("PropertyName")
    val _example: Field<ExampleJson?> = Field.unset(),

    @Suppress("PropertyName")
    val _examples: Field<Map<String, ReferenceOrInstance<Example>?>?> = Field.unset(),


    @Suppress("PropertyName")
    val _extensions: Field<Map<String, Extension?>> = Field.unset(),

    val __field_order: Set<Fields> = Fields.all,

    override val __referenceName: String? = null,

) : Referenceable {

    /**
     * Computed on first access and then cached for this instance. Every setter returns a copy, so
     * each copy builds its own descriptor from its own fields. The map keys are the document
     * property names, and the last argument turns __field_order into plain strings, keeping its
     * current order.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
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
                "examples" to _examples,
            ),
            listOf(_extensions),
            emptyList(),
            __field_order.map(Fields::value),
        )
    }

    /**
     * Returns the raw value and has no default, unlike required or style, so it is null whenever
     * getOrNull yields null.
     */
    val description: String? get() = _description.getOrNull()
    /**
     * Every description setter funnels through here, so each change also refreshes __field_order
     * through updateFields.
     */
    fun setDescriptionField(description: Field<String?>): Header = copy(_description = description).updateFields()
    fun updateDescriptionField(updater: (Field<String?>) -> Field<String?>) = setDescriptionField(updater(_description))
    /**
     * The updater runs inside Field.flatMap and its result is wrapped again, so Field's flatMap
     * decides whether it runs on an unset field.
     */
    fun updateDescription(updater: (String?) -> String?) =
        updateDescriptionField { field -> field.flatMap { value -> Field(updater(value)) } }

    /**
     * Only the value of the incoming field is used. An incoming field whose getOrNull is null
     * counts as nothing to merge.
     */
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String?>) = mergeDescription(descriptionFieldToMerge.getOrNull())
    /**
     * A null input leaves this header unchanged. Both remaining branches store
     * Field(descriptionToMerge), so a non-null incoming value always replaces the current one: 'a'
     * merged with 'b' gives 'b'.
     */
    fun mergeDescription(descriptionToMerge: String?) = when {
        descriptionToMerge == null -> this
        _description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
        else -> setDescription(descriptionToMerge)
    }

    fun setDescription(description: String?) = setDescriptionField(Field(description))
    fun unsetDescription() = setDescriptionField(Field.unset())
    /**
     * Unlike setDescription, this refuses to overwrite. It throws IllegalStateException when a
     * non-null description is present, so it can only fill an empty slot.
     */
    fun addDescription(description: String): Header {
        if (this.description != null) {
            throw IllegalStateException("Field description of Entity Header is already set to '${this.description}', refused to add new value '$description'")
        }
        return setDescription(description)
    }

    /**
     * Falls back to false when getOrNull returns null, so callers never see null here, even for an
     * unset field.
     */
    val required: Boolean get() = _required.getOrNull() ?: false
    fun setRequiredField(required: Field<Boolean>): Header = copy(_required = required).updateFields()
    fun updateRequiredField(updater: (Field<Boolean>) -> Field<Boolean>) = setRequiredField(updater(_required))
    fun updateRequired(updater: (Boolean) -> Boolean) =
        updateRequiredField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeRequiredField(requiredFieldToMerge: Field<Boolean>) = mergeRequired(requiredFieldToMerge.getOrNull())
    /**
     * Follows the same rule as mergeDescription, so an explicit false from the other header
     * overrides true here: true merged with false gives false. Only a null input is skipped.
     */
    fun mergeRequired(requiredToMerge: Boolean?) = when {
        requiredToMerge == null -> this
        _required.getOrNull() == null -> setRequiredField(Field(requiredToMerge))
        else -> setRequired(requiredToMerge)
    }

    fun setRequired(required: Boolean) = setRequiredField(Field(required))
    fun unsetRequired() = setRequiredField(Field.unset())
    /**
     * Has no presence check, unlike addDescription: it simply sets the value and defaults to true.
     */
    fun addRequired(required: Boolean = true) = setRequired(required)

    /**
     * Reads false when no value is present.
     */
    val deprecated: Boolean get() = _deprecated.getOrNull() ?: false
    fun setDeprecatedField(deprecated: Field<Boolean>): Header = copy(_deprecated = deprecated).updateFields()
    fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>) = setDeprecatedField(updater(_deprecated))
    fun updateDeprecated(updater: (Boolean) -> Boolean) =
        updateDeprecatedField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>) = mergeDeprecated(deprecatedFieldToMerge.getOrNull())
    fun mergeDeprecated(deprecatedToMerge: Boolean?) = when {
        deprecatedToMerge == null -> this
        _deprecated.getOrNull() == null -> setDeprecatedField(Field(deprecatedToMerge))
        else -> setDeprecated(deprecatedToMerge)
    }

    fun setDeprecated(deprecated: Boolean) = setDeprecatedField(Field(deprecated))
    fun unsetDeprecated() = setDeprecatedField(Field.unset())
    fun addDeprecated(deprecated: Boolean = true) = setDeprecated(deprecated)

    val allowEmptyValue: Boolean get() = _allowEmptyValue.getOrNull() ?: false
    fun setAllowEmptyValueField(allowEmptyValue: Field<Boolean>): Header =
        copy(_allowEmptyValue = allowEmptyValue).updateFields()

    fun updateAllowEmptyValueField(updater: (Field<Boolean>) -> Field<Boolean>) =
        setAllowEmptyValueField(updater(_allowEmptyValue))

    fun updateAllowEmptyValue(updater: (Boolean) -> Boolean) = updateAllowEmptyValueField { field ->
        field.flatMap { value -> Field(updater(value)) }
    }

    fun mergeAllowEmptyValueField(allowEmptyValueFieldToMerge: Field<Boolean>) =
        mergeAllowEmptyValue(allowEmptyValueFieldToMerge.getOrNull())

    /**
     * A null input changes nothing. Any non-null value, true or false, replaces the stored one.
     */
    fun mergeAllowEmptyValue(allowEmptyValueToMerge: Boolean?) = when {
        allowEmptyValueToMerge == null -> this
        _allowEmptyValue.getOrNull() == null -> setAllowEmptyValueField(Field(allowEmptyValueToMerge))
        else -> setAllowEmptyValue(allowEmptyValueToMerge)
    }

    fun setAllowEmptyValue(allowEmptyValue: Boolean) = setAllowEmptyValueField(Field(allowEmptyValue))
    fun unsetAllowEmptyValue() = setAllowEmptyValueField(Field.unset())
    /**
     * Defaults to true and, like setAllowEmptyValue, overwrites any stored value.
     */
    fun addAllowEmptyValue(allowEmptyValue: Boolean = true) = setAllowEmptyValue(allowEmptyValue)

    /**
     * An absent style reads as HeaderStyle.Simple, so an explicit Simple and no style look the
     * same through this getter. Check _style.isDefined() to tell them apart.
     */
    val style: HeaderStyle get() = _style.getOrNull() ?: HeaderStyle.Simple
    fun setStyleField(style: Field<HeaderStyle>): Header = copy(_style = style).updateFields()
    fun updateStyleField(updater: (Field<HeaderStyle>) -> Field<HeaderStyle>) = setStyleField(updater(_style))
    fun updateStyle(updater: (HeaderStyle) -> HeaderStyle) =
        updateStyleField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeStyleField(styleFieldToMerge: Field<HeaderStyle>) = mergeStyle(styleFieldToMerge.getOrNull())
    fun mergeStyle(styleToMerge: HeaderStyle?) = when {
        styleToMerge == null -> this
        _style.getOrNull() == null -> setStyleField(Field(styleToMerge))
        else -> setStyle(styleToMerge)
    }

    fun setStyle(style: HeaderStyle) = setStyleField(Field(style))
    fun unsetStyle() = setStyleField(Field.unset())
    fun addStyle(style: HeaderStyle) = setStyle(style)

    /**
     * addStyleSimple gives the same result, because addStyle performs no presence check.
     */
    fun setStyleSimple() = setStyle(HeaderStyle.Simple)
    fun addStyleSimple() = addStyle(HeaderStyle.Simple)

    /**
     * Nullable with no default, matching the parser, which reads explode with getNullOrElse rather
     * than getSingle.
     */
    val explode: Boolean? get() = _explode.getOrNull()
    fun setExplodeField(explode: Field<Boolean?>): Header = copy(_explode = explode).updateFields()
    fun updateExplodeField(updater: (Field<Boolean?>) -> Field<Boolean?>) = setExplodeField(updater(_explode))
    fun updateExplode(updater: (Boolean?) -> Boolean?) =
        updateExplodeField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExplodeField(explodeFieldToMerge: Field<Boolean?>) = mergeExplode(explodeFieldToMerge.getOrNull())
    fun mergeExplode(explodeToMerge: Boolean?) = when {
        explodeToMerge == null -> this
        _explode.getOrNull() == null -> setExplodeField(Field(explodeToMerge))
        else -> setExplode(explodeToMerge)
    }

    fun setExplode(explode: Boolean?) = setExplodeField(Field(explode))
    fun unsetExplode() = setExplodeField(Field.unset())
    /**
     * Throws only when explode already holds a non-null value. A stored null still counts as
     * empty, so in that case the new value is set.
     */
    fun addExplode(explode: Boolean): Header {
        if (this.explode != null) {
            throw IllegalStateException("Field explode of Entity Header is already set to '${this.explode}', refused to add new value '$explode'")
        }
        return setExplode(explode)
    }

    /**
     * Reads false when no value is present.
     */
    val allowReserved: Boolean get() = _allowReserved.getOrNull() ?: false
    fun setAllowReservedField(allowReserved: Field<Boolean>): Header = copy(_allowReserved = allowReserved).updateFields()
    fun updateAllowReservedField(updater: (Field<Boolean>) -> Field<Boolean>) = setAllowReservedField(updater(_allowReserved))
    fun updateAllowReserved(updater: (Boolean) -> Boolean) =
        updateAllowReservedField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeAllowReservedField(allowReservedFieldToMerge: Field<Boolean>) = mergeAllowReserved(allowReservedFieldToMerge.getOrNull())
    fun mergeAllowReserved(allowReservedToMerge: Boolean?) = when {
        allowReservedToMerge == null -> this
        _allowReserved.getOrNull() == null -> setAllowReservedField(Field(allowReservedToMerge))
        else -> setAllowReserved(allowReservedToMerge)
    }

    fun setAllowReserved(allowReserved: Boolean) = setAllowReservedField(Field(allowReserved))
    fun unsetAllowReserved() = setAllowReservedField(Field.unset())
    fun addAllowReserved(allowReserved: Boolean = true) = setAllowReserved(allowReserved)

    /**
     * Holds either a reference or an inline Schema; during parsing it is filled from
     * Schema.parseReferenceOrEntity.
     */
    val schema: ReferenceOrInstance<Schema>? get() = _schema.getOrNull()
    fun setSchemaField(schema: Field<ReferenceOrInstance<Schema>?>): Header = copy(_schema = schema).updateFields()
    fun updateSchemaField(updater: (Field<ReferenceOrInstance<Schema>?>) -> Field<ReferenceOrInstance<Schema>?>) =
        setSchemaField(updater(_schema))

    fun updateSchema(updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?) =
        updateSchemaField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeSchemaField(schemaFieldToMerge: Field<ReferenceOrInstance<Schema>?>) =
        mergeSchema(schemaFieldToMerge.getOrNull())

    /**
     * Schemas are replaced, not combined: a non-null incoming reference or instance always wins
     * over the current one.
     */
    fun mergeSchema(schemaToMerge: ReferenceOrInstance<Schema>?) = when {
        schemaToMerge == null -> this
        _schema.getOrNull() == null -> setSchemaField(Field(schemaToMerge))
        else -> setSchema(schemaToMerge)
    }

    /**
     * Accepts null and stores Field(null), which is a different call from the Field.unset() used
     * by unsetSchema.
     */
    fun setSchema(schema: ReferenceOrInstance<Schema>?) = setSchemaField(Field(schema))
    fun unsetSchema() = setSchemaField(Field.unset())
    /**
     * Wraps a plain Schema in Instance and hands it to the overload below, so both overloads share
     * its already-set check.
     */
    fun addSchema(schema: Schema) = addSchema(Instance(schema))
    fun addSchema(schema: ReferenceOrInstance<Schema>): Header {
        if (this.schema != null) {
            throw IllegalStateException("Field schema of Entity Header is already set to '${this.schema}', refused to add new value '$schema'")
        }
        return setSchema(schema)
    }

    val content: Map<String, MediaType?>? get() = _content.getOrNull()
    fun setContentField(content: Field<Map<String, MediaType?>?>): Header = copy(_content = content).updateFields()
    fun updateContentField(updater: (Field<Map<String, MediaType?>?>) -> Field<Map<String, MediaType?>?>) =
        setContentField(updater(_content))

    fun updateContent(updater: (Map<String, MediaType?>?) -> Map<String, MediaType?>?) =
        updateContentField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType?>?>) = mergeContent(contentFieldToMerge.getOrNull())
    /**
     * Unlike the scalar merges, maps are combined. With no current map, the incoming map is stored
     * as it is; otherwise the old map and the incoming one are combined through mergeMap.
     */
    fun mergeContent(contentToMerge: Map<String, MediaType?>?): Header {
        if (contentToMerge == null) {
            return this
        }
        val oldContent = _content.getOrNull()
        return if (oldContent == null) {
            setContentField(Field(contentToMerge))
        } else {
            setContent(oldContent.mergeMap(contentToMerge))
        }
    }

    fun setContent(content: Map<String, MediaType?>?) = setContentField(Field(content))
    fun unsetContent() = setContentField(Field.unset())
    /**
     * Every addContent overload routes to mergeContent, so adding never throws, and existing keys
     * are handled by mergeMap.
     */
    fun addContent(content: Map<String, MediaType?>?) = mergeContent(content)
    /**
     * toMap keeps the last pair for a repeated key, so addContent("a" to x, "a" to y) adds only y.
     */
    fun addContent(vararg content: Pair<String, MediaType?>) = addContent(content.toMap())
    fun addContent(key: String, value: MediaType?) = addContent(key to value)
    fun addContent(pair: Pair<String, MediaType?>) = addContent(mapOf(pair))

    val example: ExampleJson? get() = _example.getOrNull()
    fun setExampleField(example: Field<ExampleJson?>): Header = copy(_example = example).updateFields()
    fun updateExampleField(updater: (Field<ExampleJson?>) -> Field<ExampleJson?>) =
        setExampleField(updater(_example))

    fun updateExample(updater: (ExampleJson?) -> ExampleJson?) =
        updateExampleField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson?>) = mergeExample(exampleFieldToMerge.getOrNull())
    /**
     * A present example is merged through ExampleJson.mergeEntity instead of being replaced, and a
     * null input is ignored.
     */
    fun mergeExample(exampleToMerge: ExampleJson?): Header {
        if (exampleToMerge == null) {
            return this
        }
        val oldExample = _example.getOrNull()
        return if (oldExample == null) {
            setExampleField(Field(exampleToMerge))
        } else {
            setExample(oldExample.mergeEntity(exampleToMerge))
        }
    }

    fun setExample(example: ExampleJson?) = setExampleField(Field(example))
    fun unsetExample() = setExampleField(Field.unset())
    /**
     * Throws when a non-null example exists. This writes the single example field, whereas the
     * addExample overloads that take a key write into the examples map.
     */
    fun addExample(example: ExampleJson): Header {
        if (this.example != null) {
            throw IllegalStateException("Field example of Entity Header is already set to '${this.example}', refused to add new value '$example'")
        }
        return setExample(example)
    }

    val examples: Map<String, ReferenceOrInstance<Example>?>? get() = _examples.getOrNull()
    fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>?>?>): Header =
        copy(_examples = examples).updateFields()

    fun updateExamplesField(updater: (Field<Map<String, ReferenceOrInstance<Example>?>?>) -> Field<Map<String, ReferenceOrInstance<Example>?>?>) =
        setExamplesField(updater(_examples))

    fun updateExamples(updater: (Map<String, ReferenceOrInstance<Example>?>?) -> Map<String, ReferenceOrInstance<Example>?>?) =
        updateExamplesField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>?>?>) =
        mergeExamples(examplesFieldToMerge.getOrNull())

    /**
     * Applies the same map-combining rule as mergeContent, here to named examples.
     */
    fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>?>?): Header {
        if (examplesToMerge == null) {
            return this
        }
        val oldExamples = _examples.getOrNull()
        return if (oldExamples == null) {
            setExamplesField(Field(examplesToMerge))
        } else {
            setExamples(oldExamples.mergeMap(examplesToMerge))
        }
    }

    fun setExamples(examples: Map<String, ReferenceOrInstance<Example>?>?) = setExamplesField(Field(examples))
    fun unsetExamples() = setExamplesField(Field.unset())
    fun addExamples(examples: Map<String, ReferenceOrInstance<Example>?>?) = mergeExamples(examples)
    fun addExamples(vararg examples: Pair<String, ReferenceOrInstance<Example>?>) = addExamples(examples.toMap())
    fun addExample(key: String, value: ReferenceOrInstance<Example>?) = addExamples(key to value)
    fun addExample(pair: Pair<String, ReferenceOrInstance<Example>?>) = addExamples(mapOf(pair))
    /**
     * Wraps the plain Example in Instance before adding it under key.
     */
    fun addExample(key: String, value: Example) = addExamples(key to Instance(value))

    /**
     * Reads an empty map when nothing is present, so callers can iterate without null checks.
     */
    val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: emptyMap()
    fun setExtensionsField(extensions: Field<Map<String, Extension?>>): Header =
        copy(_extensions = extensions).updateFields()

    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>) =
        setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension?>) -> Map<String, Extension?>) =
        updateExtensionsField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * The parameter is nullable even though the field type is not, so mergeExtensionsField can
     * pass on getOrNull's result directly. A null input returns this.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): Header {
        if (extensionsToMerge == null) {
            return this
        }
        val oldExtensions = _extensions.getOrNull()
        return if (oldExtensions == null) {
            setExtensionsField(Field(extensionsToMerge))
        } else {
            setExtensions(oldExtensions.mergeMap(extensionsToMerge))
        }
    }

    fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
    fun unsetExtensions() = setExtensionsField(Field.unset())
    fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
    fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
    fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
    fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))

    // Defined fields plus extension keys, ordered by the known field order first
    val fields: Set<Fields>
        get() {
            // Collects each property whose Field reports isDefined, in declaration order, then the
            // extension keys from getFields. The outer setOfNotNull drops the extension set when
            // getFields returns null, and flatten joins the rest.
            val allFields = setOfNotNull(
                setOfNotNull(
                    if (_description.isDefined()) Fields.description else null,
                    if (_required.isDefined()) Fields.required else null,
                    if (_deprecated.isDefined()) Fields.deprecated else null,
                    if (_allowEmptyValue.isDefined()) Fields.allowEmptyValue else null,
                    if (_style.isDefined()) Fields.style else null,
                    if (_explode.isDefined()) Fields.explode else null,
                    if (_allowReserved.isDefined()) Fields.allowReserved else null,
                    if (_schema.isDefined()) Fields.schema else null,
                    if (_content.isDefined()) Fields.content else null,
                    if (_example.isDefined()) Fields.example else null,
                    if (_examples.isDefined()) Fields.examples else null,
                ),
                _extensions.getFields()?.map(::Fields)?.toSet()
            ).flatten().toSet()
            // Keeps the previous order for fields still present and appends newly present ones.
            // cleanupFields then drops names in skip and appends every known field, so the result
            // always holds all eleven. Example: order [schema, description, …] with description,
            // schema and x-a defined gives [schema, description, x-a, required, deprecated, …].
            return Fields.cleanupFields(__field_order.filter(allFields::contains).toSet() + allFields)
        }

    /**
     * Called by every setter and at the end of mergeFields, so the stored order tracks which
     * fields and extension keys are defined.
     */
    fun updateFields() = copy(__field_order = fields)

    /**
     * Only another Header can be merged. A null other returns this, and any other Entity type
     * throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): Header = when (other) {
        null -> this
        is Header -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Joins this header's order with the other's, this one first, so existing keys keep their
     * position and the other's extra keys follow. updateFields then filters that order against
     * what is actually defined.
     */
    fun mergeFields(other: Header) = copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

    /**
     * Applies each per-property merge left to right on successive copies, so for scalars and
     * schema the other header's non-null values win, while maps and example are combined.
     * mergeFields comes last so the final order sees the merged properties. A null other returns
     * this unchanged.
     */
    fun merge(other: Header?): Header = other?.let {
        mergeDescriptionField(it._description).mergeRequiredField(it._required).mergeDeprecatedField(it._deprecated)
            .mergeAllowEmptyValueField(it._allowEmptyValue)
            .mergeStyleField(it._style).mergeExplodeField(it._explode)
            .mergeAllowReservedField(it._allowReserved).mergeSchemaField(it._schema).mergeContentField(it._content)
            .mergeExampleField(it._example).mergeExamplesField(it._examples).mergeExtensionsField(it._extensions)
            .mergeFields(other)
    } ?: this

    /**
     * Only named headers get a path: the name X-Rate gives #/components/headers/X-Rate. Without a
     * name the result is null.
     */
    override val referencePath: String? get() = __referenceName?.let { "#/components/headers/$it" }

    /**
     * Does not call updateFields, because the reference name is not one of the tracked fields.
     */
    fun setReferenceName(name: String) = copy(__referenceName = name)

    /**
     * Renders the header as YAML through toYamlString instead of using the data class default.
     */
    override fun toString(): String = this.toYamlString(false)

    /**
     * Implements ReferenceParser so a Header can be parsed from a Wrapper, and the Jackson classes
     * below pass this companion to the shared entity serializer and deserializer.
     */
    companion object : ReferenceParser<Header> {
        class Deserializer : EntityDeserializer<Header>(Header::class.java, Header)

        class Serializer : EntitySerializer<Header>(Header::class.java, Header)

        // Hands parsing to extensionParser, which calls parseWrapperWithExtensions with the
        // extensions field and key order that extensionParser supplies.
        override fun parseWrapper(wrapper: Wrapper): Header = extensionParser(wrapper, ::parseWrapperWithExtensions)

        // Arguments are positional, so they must follow the constructor's parameter order, and
        // __referenceName stays at its null default. Nullable properties are read with
        // getNullOrElse and non-nullable ones with getSingle, matching the constructor's types.
        // The resulting order lists the keys read from the document first, then any known field
        // not seen.
        fun parseWrapperWithExtensions(
            wrapper: Wrapper,
            extensions: Field<Map<String, Extension?>>,
            fieldOrder: Set<String>
        ): Header =
            Header(
                wrapper.get("description").getNullOrElse { getSingle { getSingle { getString() } } },
                wrapper.get("required").getSingle { getSingle { getSingle { getBoolean() } } },
                wrapper.get("deprecated").getSingle { getSingle { getSingle { getBoolean() } } },
                wrapper.get("allowEmptyValue").getSingle { getSingle { getSingle { getBoolean() } } },
                wrapper.get("style").getSingle { getSingle { getSingle { getEnum(HeaderStyle.Companion::invoke) } } },
                wrapper.get("explode").getNullOrElse { getSingle { getSingle { getBoolean() } } },
                wrapper.get("allowReserved").getSingle { getSingle { getSingle { getBoolean() } } },
                wrapper.get("schema").getNullOrElse {
                    // The innermost call delegates to Schema.parseReferenceOrEntity, whose result
                    // fills the ReferenceOrInstance slot.
                    getSingle { getSingle { getSingle(Schema.Companion::parseReferenceOrEntity) } }
                },
                wrapper.get("content").getNullOrElse {
                    // Each map value passes through getNullOrElse, so a media type key may map to
                    // null, as Map<String, MediaType?> allows.
                    getMap { getNullOrElse { getSingle(MediaType.Companion::parseEntity) } }
                },
                wrapper.get("example").getNullOrElse {
                    getSingle { getSingle { getSingle(ExampleJson.Companion::parseEntity) } }
                },
                wrapper.get("examples").getNullOrElse {
                    // Like content, each named example may be null, and each non-null value is
                    // parsed as a reference or an entity.
                    getMap { getNullOrElse { getSingle(Example.Companion::parseReferenceOrEntity) } }
                },
                extensions,
                fieldOrder.map(::Fields).toSet() + Fields.all
            )

        // Wraps a property name. As a data class it compares by value, so Fields("x-a") built in
        // different places matches in sets and contains checks. Extension keys become Fields too,
        // so the set of names is open-ended.
        data class Fields(val value: String) {
            // A one-element set that holds this name.
            val set = setOf(this)

            companion object {
                val description = Fields("description")
                val required = Fields("required")
                val deprecated = Fields("deprecated")
                val allowEmptyValue = Fields("allowEmptyValue")
                val style = Fields("style")
                val explode = Fields("explode")
                val allowReserved = Fields("allowReserved")
                val schema = Fields("schema")
                val content = Fields("content")
                val example = Fields("example")
                val examples = Fields("examples")

                // This declaration order is the fallback order, appended after any known ordering.
                val all = setOf(
                    description, required, deprecated, allowEmptyValue, style, explode, allowReserved, schema, content, example, examples,
                )
                // Empty, so the filter in cleanupFields removes nothing.
                val skip = setOf<Fields>()
                // Returns the input order minus any skipped names, with every known field appended
                // if missing.
                fun cleanupFields(fields: Iterable<Fields>) = (fields.filterNot { it in skip }.toSet() + all)
                // Builds a cleaned order from the key order read off a Wrapper.
                fun fromWrapper(wrapper: Wrapper) =
                    cleanupFields(wrapper.getFieldOrder().map(::Fields)
                    )
            }
        }
    }
}
