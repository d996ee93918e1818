/*
 * Models an OpenAPI media type entry (a schema, a single example, named examples, per-property
 * encodings and extensions) as an immutable data class. Each property is held in a Field, and
 * every set, unset, update, merge and add function returns a new instance built with copy(),
 * leaving the receiver untouched. The merge functions fold incoming values into existing ones, and
 * merge/mergeEntity chain them so that a whole MediaType can be combined with another. The
 * companion parses a Wrapper into an instance and supplies the Jackson serializer and deserializer
 * that the class annotations bind to.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * OpenAPI MediaType Object specification.
 *
 * @param _schema The schema defining the content of the request, response, or parameter.
 * @param _example Example of the media type.
 * @param _examples Examples of the media type.
 * @param _encoding A map between a property name and its encoding information.
 * @param _extensions Specification extensions of the media type.
 *
 */
@JsonSerialize(using = MediaType.Companion.Serializer::class)
@JsonDeserialize(using = MediaType.Companion.Deserializer::class)
data class MediaType(
    val _schema: Field<ReferenceOrInstance<Schema>?> = Field.unset(),
    val _example: Field<ExampleJson?> = Field.unset(),
    val _examples: Field<Map<String, ReferenceOrInstance<Example>?>?> = Field.unset(),
    val _encoding: Field<Map<String, Encoding?>?> = Field.unset(),
    val _extensions: Field<Map<String, Extension?>> = Field.unset(),
) : Entity {
    /**
     * Built lazily on first access and then cached for this instance; because every mutator
     * returns a copy, each copy builds its own descriptor from its own fields. The four JSON keys
     * map to their Fields, while extensions are passed in a separate list with no key.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            jsonNode = null,
            map = mapOf(
                "schema" to _schema,
                "example" to _example,
                "examples" to _examples,
                "encoding" to _encoding,
            ),
            listOfFields = listOf(
                _extensions
            ),
            flatten = emptyList()
        )
    }

    val schema: ReferenceOrInstance<Schema>?
        get() = _schema.getOrNull()

    fun setSchemaField(schema: Field<ReferenceOrInstance<Schema>?>) = copy(_schema = schema)

    fun updateSchemaField(updater: (Field<ReferenceOrInstance<Schema>?>) -> Field<ReferenceOrInstance<Schema>?>) =
        setSchemaField(updater(this._schema))

    /**
     * The updater runs inside Field.flatMap and its result is always wrapped in Field(...), so
     * returning null stores a null value rather than calling unsetSchema.
     */
    fun updateSchema(updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?) =
        updateSchemaField { field ->
            field.flatMap { value ->
                    Field(updater(value))
            }
        }

    /**
     * Only the incoming value reaches mergeSchema: if the incoming Field yields null from
     * getOrNull, the ?: this branch in mergeSchema returns the receiver unchanged.
     */
    fun mergeSchemaField(schemaFieldToMerge: Field<ReferenceOrInstance<Schema>?>) = mergeSchema(schemaFieldToMerge.getOrNull())

    /**
     * Schema merging is replace-on-present, not a deep merge: with old A and incoming B the result
     * holds B; with incoming null the result keeps A. Both branches end up storing
     * Field(schemaToMerge).
     */
    fun mergeSchema(schemaToMerge: ReferenceOrInstance<Schema>?) = schemaToMerge
        ?.let {
            val oldSchema = this._schema.getOrNull()
            if (null == oldSchema) setSchemaField(Field(schemaToMerge))
            else setSchema(schemaToMerge)
        } ?: this

    fun setSchema(schema: ReferenceOrInstance<Schema>?) = setSchemaField(Field(schema))

    fun unsetSchema() = setSchemaField(Field.unset())

    fun addSchema(schema: Schema) = addSchema(Instance(schema))
    /**
     * Refuses to overwrite: if a schema is already non-null, check throws IllegalStateException
     * whose message contains both the current and the rejected value. Use setSchema or mergeSchema
     * to replace a schema.
     */
    fun addSchema(schema: ReferenceOrInstance<Schema>) = run {
        check(
            this.schema == null
        ) { "Field ${"schema"} of Entity MediaType is already set to '${this.schema}', refused to add new value '$schema'" }
        setSchema(schema)
    }
    val example: ExampleJson?
        get() = _example.getOrNull()

    fun setExampleField(example: Field<ExampleJson?>) = copy(_example = example)

    fun updateExampleField(updater: (Field<ExampleJson?>) -> Field<ExampleJson?>) =
        setExampleField(updater(this._example))

    fun updateExample(updater: (ExampleJson?) -> ExampleJson?) =
        updateExampleField { field ->
            field.flatMap { value ->
                    Field(updater(value))
            }
        }

    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson?>) = mergeExample(exampleFieldToMerge.getOrNull())

    /**
     * Unlike schema, an existing example is combined with the incoming one through
     * ExampleJson.mergeEntity, with the old example as receiver. The incoming value is simply
     * stored only when no old example exists.
     */
    fun mergeExample(exampleToMerge: ExampleJson?) = exampleToMerge
        ?.let {
            val oldExample = this._example.getOrNull()
            if (null == oldExample) setExampleField(Field(exampleToMerge))
            else setExample(oldExample.mergeEntity(exampleToMerge))
        } ?: this

    fun setExample(example: ExampleJson?) = setExampleField(Field(example))

    fun unsetExample() = setExampleField(Field.unset())

    /**
     * Same guard as addSchema. This single-ExampleJson overload is distinct from the keyed
     * addExample overloads below, which go into the examples map through merging and never throw.
     */
    fun addExample(example: ExampleJson) = run {
        check(
            this.example == null
        ) { "Field ${"example"} of Entity MediaType is already set to '${this.example}', refused to add new value '$example'" }
        setExample(example)
    }
    val examples: Map<String, ReferenceOrInstance<Example>?>?
        get() = _examples.getOrNull()

    fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>?>?>) = copy(_examples = examples)

    fun updateExamplesField(updater: (Field<Map<String, ReferenceOrInstance<Example>?>?>) -> Field<Map<String, ReferenceOrInstance<Example>?>?>) =
        setExamplesField(updater(this._examples))

    fun updateExamples(updater: (Map<String, ReferenceOrInstance<Example>?>?) -> Map<String, ReferenceOrInstance<Example>?>?) =
        updateExamplesField { field ->
            field.flatMap { value ->
                    Field(updater(value))
            }
        }

    fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>?>?>) =
        mergeExamples(examplesFieldToMerge.getOrNull())

    /**
     * When an examples map already exists, the result is whatever mergeMap returns for (old,
     * incoming), in that argument order. Otherwise the incoming map is stored as is; a null
     * incoming map returns the receiver.
     */
    fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>?>?) = examplesToMerge
        ?.let {
            val oldExamples = this._examples.getOrNull()
            if (null == oldExamples) setExamplesField(Field(examplesToMerge))
            else setExamples(mergeMap(oldExamples, examplesToMerge))
        } ?: this

    fun setExamples(examples: Map<String, ReferenceOrInstance<Example>?>?) = setExamplesField(Field(examples))

    fun unsetExamples() = setExamplesField(Field.unset())

    /**
     * All map add functions delegate to mergeExamples, so they combine with existing entries
     * instead of checking. The vararg form uses toMap, so duplicate keys keep the last pair:
     * addExamples("a" to x, "a" to y) merges {a=y}.
     */
    fun addExamples(examples: Map<String, ReferenceOrInstance<Example>?>?) = mergeExamples(examples)
    fun addExamples(vararg examples: Pair<String, ReferenceOrInstance<Example>?>) = addExamples(examples.toMap())
    fun addExample(key: String, value: ReferenceOrInstance<Example>?) = addExamples(key to value)
    fun addExample(pair: Pair<String, ReferenceOrInstance<Example>?>) = addExamples(mapOf(pair))
    fun addExample(key: String, value: Example) = addExamples(key to Instance(value))
    val encoding: Map<String, Encoding?>?
        get() = _encoding.getOrNull()

    fun setEncodingField(encoding: Field<Map<String, Encoding?>?>) = copy(_encoding = encoding)

    fun updateEncodingField(updater: (Field<Map<String, Encoding?>?>) -> Field<Map<String, Encoding?>?>) =
        setEncodingField(updater(this._encoding))

    /**
     * Same flatMap pattern as updateSchema; the updater receives and may return a null map, and
     * that result is stored wrapped in a Field.
     */
    fun updateEncoding(updater: (Map<String, Encoding?>?) -> Map<String, Encoding?>?) =
        updateEncodingField { field ->
            field.flatMap { value ->
                    Field(updater(value))
            }
        }

    fun mergeEncodingField(encodingFieldToMerge: Field<Map<String, Encoding?>?>) =
        mergeEncoding(encodingFieldToMerge.getOrNull())

    /**
     * Follows the same rule as mergeExamples: an existing map is combined via mergeMap(old,
     * incoming), a missing one is replaced, and a null incoming map changes nothing.
     */
    fun mergeEncoding(encodingToMerge: Map<String, Encoding?>?) = encodingToMerge
        ?.let {
            val oldEncoding = this._encoding.getOrNull()
            if (null == oldEncoding) setEncodingField(Field(encodingToMerge))
            else setEncoding(mergeMap(oldEncoding, encodingToMerge))
        } ?: this

    fun setEncoding(encoding: Map<String, Encoding?>?) = setEncodingField(Field(encoding))

    fun unsetEncoding() = setEncodingField(Field.unset())

    /**
     * Like the example adders, the encoding adders merge rather than refuse, and a duplicate key
     * in the vararg form resolves to its last pair.
     */
    fun addEncoding(encoding: Map<String, Encoding?>?) = mergeEncoding(encoding)
    fun addEncoding(vararg encoding: Pair<String, Encoding?>) = addEncoding(encoding.toMap())
    fun addEncoding(key: String, value: Encoding?) = addEncoding(key to value)
    fun addEncoding(pair: Pair<String, Encoding?>) = addEncoding(mapOf(pair))
    /**
     * Never null: when the Field yields null, callers get an empty map, so code reading extensions
     * cannot distinguish "unset" from "empty" through this getter.
     */
    val extensions: Map<String, Extension?>
        get() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>) =
        setExtensionsField(updater(this._extensions))

    fun updateExtensions(updater: (Map<String, Extension?>) -> Map<String, Extension?>) =
        updateExtensionsField { field ->
            field.flatMap { value ->
                    Field(updater(value))
            }
        }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * The parameter is nullable so that mergeExtensionsField can pass getOrNull() straight
     * through, even though the stored map type is non-null.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) = extensionsToMerge
        ?.let {
            val oldExtensions = this._extensions.getOrNull()
            if (null == oldExtensions) setExtensionsField(Field(extensionsToMerge))
            else setExtensions(mergeMap(oldExtensions, extensionsToMerge))
        } ?: this

    fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))

    fun unsetExtensions() = setExtensionsField(Field.unset())

    fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
    fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
    fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
    fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))
    /**
     * Renders the entity as YAML, so the messages from the check in addSchema and addExample show
     * YAML text for the values involved.
     */
    override fun toString() = toYamlString(this)
    /**
     * A null other returns the receiver, and another MediaType goes through merge. Any other
     * Entity type throws NotImplementedError instead of being ignored.
     */
    override fun mergeEntity(other: Entity?) = when (other) {
        null -> this
        is MediaType -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Each step returns a fresh copy that feeds the next, in property order. The other's schema
     * replaces ours, while example, examples, encoding and extensions are combined; a null other
     * returns the receiver.
     */
    fun merge(other: MediaType?) = other
        ?.let { otherMediaType ->
            mergeSchemaField(otherMediaType._schema)
                .mergeExampleField(otherMediaType._example)
                .mergeExamplesField(otherMediaType._examples)
                .mergeEncodingField(otherMediaType._encoding)
                .mergeExtensionsField(otherMediaType._extensions)
        } ?: this

    companion object : Parser<MediaType> {
        /**
         * Passes parseWrapperWithExtensions to extensionParser, which calls it with the wrapper
         * and an extensions Field; that Field is stored unchanged in _extensions.
         */
        override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>) =
            MediaType(
                _schema = wrapper.get("schema")
                    .getNullOrElse {
                        // Schema and example are read through three nested getSingle levels ending
                        // in their opt parser, whereas examples and encoding go through getMap
                        // with a getNullOrElse per entry, so each map value is parsed
                        // individually.
                        getSingle {
                            getSingle {
                                getSingle(Schema::parseReferenceOrEntityOpt)
                            }
                        }
                    }
                ,
                _example = wrapper.get("example")
                    .getNullOrElse {
                        getSingle {
                            getSingle {
                                getSingle(ExampleJson::parseEntityOpt)
                            }
                        }
                    }
                ,
                _examples = wrapper.get("examples")
                    .getNullOrElse {
                        // Each entry value may be a reference or an inline Example, matching the
                        // ReferenceOrInstance<Example>? value type of _examples.
                        getMap {
                            getNullOrElse {
                                getSingle(Example::parseReferenceOrEntityOpt)
                            }
                        }
                    }
                ,
                _encoding = wrapper.get("encoding")
                    .getNullOrElse {
                        // Encoding entries use Encoding::parseEntityOpt, not a reference-or-entity
                        // parser, matching the plain Encoding? value type of _encoding.
                        getMap {
                            getNullOrElse {
                                getSingle(Encoding::parseEntityOpt)
                            }
                        }
                    }
                ,
                _extensions = extensions
            )

        class Deserializer : EntityDeserializer<MediaType>(MediaType::class.java, Companion)
        class Serializer : EntitySerializer<MediaType>(MediaType::class.java, Companion)
    }
}
