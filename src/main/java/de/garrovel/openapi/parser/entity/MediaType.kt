/*
 * Models one OpenAPI Media Type entry as an immutable data class whose schema, example, examples,
 * encoding and extensions each sit in a Field wrapper, so the code can tell which keys are defined
 * through isDefined. Each property has a family of set, update, merge and add methods, and every
 * change returns a new copy that runs updateFields to recompute __field_order. The companion
 * parses a Wrapper into an instance, and the nested Jackson Serializer and Deserializer hand that
 * companion to the shared entity machinery. entityDescriptor exposes the named fields, the
 * extensions and the key order to that shared entity code.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/** Each Media Type Object provides schema and examples for the media type identified by its key. */
@JsonSerialize(using = MediaType.Companion.Serializer::class)
@JsonDeserialize(using = MediaType.Companion.Deserializer::class)
data class MediaType(
    val _schema: Field<ReferenceOrInstance<Schema>?> = Field.unset(),
    /**
     * Example of the media type. The example object SHOULD be in the correct format as specified by
     * the media type. The example field is mutually exclusive of the examples field.
     */
    val _example: Field<ExampleJson?> = Field.unset(),
    /**
     * Examples of the media type. Each example object SHOULD match the media type and specified
     * schema if present. The examples field is mutually exclusive of the example field.
     */
    val _examples: Field<Map<String, ReferenceOrInstance<Example>?>?> = Field.unset(),
    /**
     * A map between a property name and its encoding information. The key, being the property
     * name, MUST exist in the schema as a property. The encoding object SHALL only apply to
     * requestBody objects when the media type is multipart or application/x-www-form-urlencoded.
     */
    val _encoding: Field<Map<String, Encoding?>?> = Field.unset(),
    val _extensions: Field<Map<String, Extension?>> = Field.unset(),
    val __field_order: Set<Fields> = Fields.all,
) : Entity {
    /**
     * Built lazily and at most once per instance. Every change goes through copy, so each new copy
     * builds its own descriptor from its own fields and key order rather than reusing a stale one.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "schema" to _schema,
                "example" to _example,
                "examples" to _examples,
                "encoding" to _encoding,
                ),
            listOf(_extensions),
            emptyList(),
            __field_order.map { it.value }
        )
    }

    /** Schema defining the content of the request, response, or parameter. */
    val schema: ReferenceOrInstance<Schema>?
        get() = _schema.getOrNull()
    /**
     * Every setter in this class ends in copy(...).updateFields(), so __field_order always matches
     * the set of defined fields after a change.
     */
    fun setSchemaField(schema: Field<ReferenceOrInstance<Schema>?>) = copy(_schema = schema).updateFields()
    fun updateSchemaField(updater: (Field<ReferenceOrInstance<Schema>?>) -> Field<ReferenceOrInstance<Schema>?>) =
        setSchemaField(updater(_schema))
    /**
     * The updater gets the current value through Field.flatMap, and its result is wrapped again
     * with Field(...), the same way setSchema stores a value.
     */
    fun updateSchema(updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?) =
        updateSchemaField { it.flatMap { Field(updater(it)) } }
    fun mergeSchemaField(schemaFieldToMerge: Field<ReferenceOrInstance<Schema>?>) = mergeSchema(schemaFieldToMerge.getOrNull())
    /**
     * A null input leaves this instance unchanged. Otherwise both branches store the incoming
     * schema, so the incoming value wins; for example, merging schema Y into an entry that holds X
     * gives Y. This differs from mergeExample, which merges the two values.
     */
    fun mergeSchema(schemaToMerge: ReferenceOrInstance<Schema>?): MediaType {
        if (schemaToMerge == null) {
            return this
        }
        val oldSchema = _schema.getOrNull()
        return when (oldSchema) {
            null -> this.setSchemaField(Field(schemaToMerge))
            else -> this.setSchema(schemaToMerge)
        }
    }
    fun setSchema(schema: ReferenceOrInstance<Schema>?) = setSchemaField(Field(schema))
    fun unsetSchema() = setSchemaField(Field.unset())
    /** Sets the schema; throws if one is already set. */
    fun addSchema(schema: Schema) = addSchema(Instance(schema))
    /** Sets the schema; throws if one is already set. */
    fun addSchema(schema: ReferenceOrInstance<Schema>) = if (this.schema != null) throw IllegalStateException("Field schema of Entity MediaType is already set to '${this.schema}', refused to add new value '$schema'") else this.setSchema(schema)

    /** Example of the media type. */
    val example: ExampleJson?
        get() = _example.getOrNull()
    /**
     * This is the only path that changes _example, and like the other setters it refreshes
     * __field_order.
     */
    fun setExampleField(example: Field<ExampleJson?>) = copy(_example = example).updateFields()
    fun updateExampleField(updater: (Field<ExampleJson?>) -> Field<ExampleJson?>) =
        setExampleField(updater(_example))
    fun updateExample(updater: (ExampleJson?) -> ExampleJson?) =
        updateExampleField { it.flatMap { Field(updater(it)) } }
    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson?>) = mergeExample(exampleFieldToMerge.getOrNull())
    /**
     * When both sides hold an example, they are combined through ExampleJson.mergeEntity with the
     * current example as the receiver. If either side is missing, no entity merge runs.
     */
    fun mergeExample(exampleToMerge: ExampleJson?): MediaType {
        if (exampleToMerge == null) {
            return this
        }
        val oldExample = _example.getOrNull()
        return when (oldExample) {
            null -> this.setExampleField(Field(exampleToMerge))
            else -> this.setExample(oldExample.mergeEntity(exampleToMerge))
        }
    }
    /**
     * Field(null) is stored here, not Field.unset(), so setExample(null) differs from
     * unsetExample().
     */
    fun setExample(example: ExampleJson?) = setExampleField(Field(example))
    fun unsetExample() = setExampleField(Field.unset())
    /** Sets the example; throws if one is already set. */
    fun addExample(example: ExampleJson) = if (this.example != null) throw IllegalStateException("Field example of Entity MediaType is already set to '${this.example}', refused to add new value '$example'") else this.setExample(example)

    /** Examples of the media type. */
    val examples: Map<String, ReferenceOrInstance<Example>?>?
        get() = _examples.getOrNull()
    fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>?>?>) = copy(_examples = examples).updateFields()
    fun updateExamplesField(updater: (Field<Map<String, ReferenceOrInstance<Example>?>?>) -> Field<Map<String, ReferenceOrInstance<Example>?>?>) =
        setExamplesField(updater(_examples))
    fun updateExamples(updater: (Map<String, ReferenceOrInstance<Example>?>?) -> Map<String, ReferenceOrInstance<Example>?>?) =
        updateExamplesField { it.flatMap { Field(updater(it)) } }
    fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>?>?>) = mergeExamples(examplesFieldToMerge.getOrNull())
    /**
     * Two maps are combined with mergeMap, with the current map passed first. If no map is stored
     * yet, the incoming map is taken as it is.
     */
    fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>?>?): MediaType {
        if (examplesToMerge == null) {
            return this
        }
        val oldExamples = _examples.getOrNull()
        return when (oldExamples) {
            null -> this.setExamplesField(Field(examplesToMerge))
            else -> this.setExamples(mergeMap(oldExamples, examplesToMerge))
        }
    }
    fun setExamples(examples: Map<String, ReferenceOrInstance<Example>?>?) = setExamplesField(Field(examples))
    fun unsetExamples() = setExamplesField(Field.unset())
    /**
     * All add overloads for examples go through mergeExamples, so they combine with existing keys
     * instead of throwing, unlike the single-value addSchema and addExample(ExampleJson).
     */
    fun addExamples(examples: Map<String, ReferenceOrInstance<Example>?>?) = mergeExamples(examples)
    fun addExamples(vararg examples: Pair<String, ReferenceOrInstance<Example>?>) = addExamples(examples.toMap())
    fun addExample(key: String, value: ReferenceOrInstance<Example>?) = addExamples(key to value)
    fun addExample(pair: Pair<String, ReferenceOrInstance<Example>?>) = addExamples(mapOf(pair))
    /**
     * Wraps the plain Example in Instance so it fits the reference-or-instance map type.
     */
    fun addExample(key: String, value: Example) = addExamples(key to Instance(value))

    /** A map between a property name and its encoding information. */
    val encoding: Map<String, Encoding?>?
        get() = _encoding.getOrNull()
    fun setEncodingField(encoding: Field<Map<String, Encoding?>?>) = copy(_encoding = encoding).updateFields()
    fun updateEncodingField(updater: (Field<Map<String, Encoding?>?>) -> Field<Map<String, Encoding?>?>) =
        setEncodingField(updater(_encoding))
    fun updateEncoding(updater: (Map<String, Encoding?>?) -> Map<String, Encoding?>?) =
        updateEncodingField { it.flatMap { Field(updater(it)) } }
    fun mergeEncodingField(encodingFieldToMerge: Field<Map<String, Encoding?>?>) = mergeEncoding(encodingFieldToMerge.getOrNull())
    /**
     * Uses the same pattern as mergeExamples: a null input is ignored, the first map is stored
     * directly, and later maps are combined through mergeMap.
     */
    fun mergeEncoding(encodingToMerge: Map<String, Encoding?>?): MediaType {
        if (encodingToMerge == null) {
            return this
        }
        val oldEncoding = _encoding.getOrNull()
        return when (oldEncoding) {
            null -> this.setEncodingField(Field(encodingToMerge))
            else -> this.setEncoding(mergeMap(oldEncoding, encodingToMerge))
        }
    }
    fun setEncoding(encoding: Map<String, Encoding?>?) = setEncodingField(Field(encoding))
    fun unsetEncoding() = setEncodingField(Field.unset())
    /**
     * This adds by merging, so an existing encoding map is extended rather than rejected.
     */
    fun addEncoding(encoding: Map<String, Encoding?>?) = mergeEncoding(encoding)
    fun addEncoding(vararg encoding: Pair<String, Encoding?>) = addEncoding(encoding.toMap())
    fun addEncoding(key: String, value: Encoding?) = addEncoding(key to value)
    fun addEncoding(pair: Pair<String, Encoding?>) = addEncoding(mapOf(pair))

    /** Specification extensions */
    val extensions: Map<String, Extension?>
        get() = _extensions.getOrNull() ?: emptyMap()
    fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>) =
        setExtensionsField(updater(_extensions))
    fun updateExtensions(updater: (Map<String, Extension?>) -> Map<String, Extension?>) =
        updateExtensionsField { it.flatMap { Field(updater(it)) } }
    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
    /**
     * The parameter is nullable even though the field holds a non-null map, because
     * mergeExtensionsField passes getOrNull(), which is null when the other side is unset.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): MediaType {
        if (extensionsToMerge == null) {
            return this
        }
        val oldExtensions = _extensions.getOrNull()
        return when (oldExtensions) {
            null -> this.setExtensionsField(Field(extensionsToMerge))
            else -> this.setExtensions(mergeMap(oldExtensions, extensionsToMerge))
        }
    }
    fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
    fun unsetExtensions() = setExtensionsField(Field.unset())
    fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
    fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
    fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
    fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))

    /**
     * Keeps the existing order for keys that are still defined, then adds newly defined keys.
     * Example: the order [encoding, schema, example, examples], with schema, encoding and
     * extension x-a defined, is filtered to [encoding, schema], gains x-a, and cleanupFields then
     * adds the rest to give [encoding, schema, x-a, example, examples].
     */
    fun getFields(): Set<Fields> = setOfNotNull(
        setOfNotNull(
            if (_schema.isDefined()) Fields.schema else null,
            if (_example.isDefined()) Fields.example else null,
            if (_examples.isDefined()) Fields.examples else null,
            if (_encoding.isDefined()) Fields.encoding else null,
        ),
        _extensions.getFields()?.map { Fields(it) }?.toSet(),
    ).flatten().toSet().let { fields -> Fields.cleanupFields(__field_order.filter { it in fields }.toSet() + fields) }
    /**
     * Must run after any copy that changes a field; otherwise __field_order could list keys in an
     * outdated order.
     */
    fun updateFields() = copy(__field_order = getFields())

    /**
     * A null input returns this instance, another MediaType is merged property by property, and
     * any other Entity type throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?) = when (other) {
        null -> this
        is MediaType -> this.merge(other)
        else -> throw NotImplementedError()
    }
    /**
     * This instance's order comes first in the union, so its key positions take precedence.
     * updateFields then drops keys that are no longer defined.
     */
    fun mergeFields(other: MediaType) = copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()
    /**
     * Properties are merged in a fixed chain of schema, example, examples, encoding and
     * extensions. The key orders are combined last, so the final updateFields sees every merged
     * value.
     */
    fun merge(other: MediaType?) = other?.let { mergeSchemaField(other._schema).mergeExampleField(other._example).mergeExamplesField(other._examples).mergeEncodingField(other._encoding).mergeExtensionsField(other._extensions).mergeFields(other) } ?: this

    override fun toString() = this.toYamlString(false)

    companion object : Parser<MediaType> {
        // extensionParser supplies the extensions Field and the raw key order, which
        // parseWrapperWithExtensions combines with the standard keys it reads itself.
        override fun parseWrapper(wrapper: Wrapper) = wrapper.extensionParser(::parseWrapperWithExtensions)
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>, fieldOrder: Set<String>): MediaType {
            // schema and example go through three nested getSingle layers before their parsers,
            // while examples and encoding are read as maps whose entries may be null.
            val schema = wrapper["schema"].getNullOrElse { getSingle { getSingle { getSingle(Schema.Companion::parseReferenceOrEntityOpt) } } }
            val example = wrapper["example"].getNullOrElse { getSingle { getSingle { getSingle(ExampleJson.Companion::parseEntityOpt) } } }
            val examples = wrapper["examples"].getNullOrElse { getMap { getNullOrElse { getSingle(Example.Companion::parseReferenceOrEntityOpt) } } }
            val encoding = wrapper["encoding"].getNullOrElse { getMap { getNullOrElse { getSingle(Encoding.Companion::parseEntityOpt) } } }
            val parsedFieldOrder = fieldOrder.map(::Fields).toSet()
            // The parsed document order comes first, and Fields.all adds any standard key it
            // lacks. For example, the key order [encoding, x-y] becomes [encoding, x-y, schema,
            // example, examples].
            val fields = (parsedFieldOrder + Fields.all)
            return MediaType(
                schema,
                example,
                examples,
                encoding,
                extensions,
                fields,
                )
        }

        // These are the classes named in the class-level annotations, and each passes the
        // companion as the parser.
        class Deserializer : EntityDeserializer<MediaType>(MediaType::class.java, MediaType.Companion)
        class Serializer : EntitySerializer<MediaType>(MediaType::class.java, MediaType.Companion)

// Wraps one key name. Its value is the string that entityDescriptor reports in the order list.
data class Fields(val value: String) {
    val set = setOf(this)

    companion object {
        val schema = Fields("schema")
        val example = Fields("example")
        val examples = Fields("examples")
        val encoding = Fields("encoding")

        // The order of this set is the order in which cleanupFields adds missing standard keys
        // after the keys already given.
        val all: Set<Fields> = setOf(
            schema,
            example,
            examples,
            encoding,
            )
        // Empty, so cleanupFields currently removes nothing.
        @Suppress("MemberVisibilityCanBePrivate") val skip = setOf<Fields>()
        // Drops skipped keys, removes duplicates while keeping first positions, then appends any
        // of the four standard keys not yet present.
        fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { skip.contains(it) }.toSet().plus(all)
        // Builds a cleaned key order directly from the key order that the Wrapper reports.
        fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.getFieldOrder().map(::Fields))
    }
}

    }
}
