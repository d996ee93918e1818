package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.field.orNull
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

@JsonSerialize(using = Parameter.Companion.Serializer::class)
@JsonDeserialize(using = Parameter.Companion.Deserializer::class)
data class Parameter(
    val _name: Field<String> = Field.unset(),
    val _in: Field<In> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _required: Field<Boolean> = Field.unset(),
    val _deprecated: Field<Boolean> = Field.unset(),
    val _allowEmptyValue: Field<Boolean> = Field.unset(),
    val _style: Field<String> = Field.unset(),
    val _explode: Field<Boolean> = Field.unset(),
    val _allowReserved: Field<Boolean> = Field.unset(),
    val _schema: Field<ReferenceOrInstance<Schema>> = Field.unset(),
    val _content: Field<Map<String, MediaType>> = Field.unset(),
    val _example: Field<ExampleJson> = Field.unset(),
    val _examples: Field<Map<String, ReferenceOrInstance<Example>>> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Referenceable {

    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "name" to _name,
                "in" to _in,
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
            listOf(_extensions),
            emptyList()
        )
    }

    val name: String? get() = _name.orNull

    fun setNameField(name: Field<String>): Parameter = copy(_name = name)

    fun updateNameField(updater: (Field<String>) -> Field<String>): Parameter = setNameField(updater(_name))

    fun updateName(updater: (String?) -> String?): Parameter =
        updateNameField { field -> Field(updater(field.orNull)) }

    fun mergeNameField(nameFieldToMerge: Field<String>): Parameter = mergeName(nameFieldToMerge.orNull)

    fun mergeName(nameToMerge: String?): Parameter {
        return if (nameToMerge == null) {
            this
        } else {
            val oldName = _name.orNull
            if (oldName == null) setNameField(Field(nameToMerge)) else setName(nameToMerge)
        }
    }

    fun setName(name: String?): Parameter = setNameField(Field(name))

    fun unsetName(): Parameter = setNameField(Field.unset())

    fun addName(name: String): Parameter {
        if (this.name != null) {
            throw IllegalStateException("Field name of Entity Parameter is already set to '${this.name}', refused to add new value '$name'")
        }
        return setName(name)
    }

    val `in`: In? get() = _in.orNull

    fun setInField(`in`: Field<In>): Parameter = copy(_in = `in`)

    fun updateInField(updater: (Field<In>) -> Field<In>): Parameter = setInField(updater(_in))

    fun updateIn(updater: (In?) -> In?): Parameter =
        updateInField { field -> Field(updater(field.orNull)) }

    fun mergeInField(inFieldToMerge: Field<In>): Parameter = mergeIn(inFieldToMerge.orNull)

    fun mergeIn(inToMerge: In?): Parameter {
        return if (inToMerge == null) {
            this
        } else {
            val oldIn = _in.orNull
            if (oldIn == null) setInField(Field(inToMerge)) else setIn(inToMerge)
        }
    }

    fun setIn(`in`: In?): Parameter = setInField(Field(`in`))

    fun unsetIn(): Parameter = setInField(Field.unset())

    fun addIn(`in`: In): Parameter {
        if (this.`in` != null) {
            throw IllegalStateException("Field in of Entity Parameter is already set to '${this.`in`}', refused to add new value '$`in`'")
        }
        return setIn(`in`)
    }

    fun setInPath(): Parameter = setIn(In.path)

    fun addInPath(): Parameter = addIn(In.path)

    fun setInQuery(): Parameter = setIn(In.query)

    fun addInQuery(): Parameter = addIn(In.query)

    fun setInHeader(): Parameter = setIn(In.header)

    fun addInHeader(): Parameter = addIn(In.header)

    fun setInCookie(): Parameter = setIn(In.cookie)

    fun addInCookie(): Parameter = addIn(In.cookie)

    val description: String? get() = _description.orNull

    fun setDescriptionField(description: Field<String>): Parameter = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Parameter =
        setDescriptionField(updater(_description))

    fun updateDescription(updater: (String?) -> String?): Parameter =
        updateDescriptionField { field -> Field(updater(field.orNull)) }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Parameter =
        mergeDescription(descriptionFieldToMerge.orNull)

    fun mergeDescription(descriptionToMerge: String?): Parameter {
        return if (descriptionToMerge == null) {
            this
        } else {
            val oldDescription = _description.orNull
            if (oldDescription == null) setDescriptionField(Field(descriptionToMerge)) else setDescription(descriptionToMerge)
        }
    }

    fun setDescription(description: String?): Parameter = setDescriptionField(Field(description))

    fun unsetDescription(): Parameter = setDescriptionField(Field.unset())

    fun addDescription(description: String): Parameter {
        if (this.description != null) {
            throw IllegalStateException("Field description of Entity Parameter is already set to '${this.description}', refused to add new value '$description'")
        }
        return setDescription(description)
    }

    val required: Boolean get() = _required.orNull ?: false

    fun setRequiredField(required: Field<Boolean>): Parameter = copy(_required = required)

    fun updateRequiredField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setRequiredField(updater(_required))

    fun updateRequired(updater: (Boolean?) -> Boolean?): Parameter =
        updateRequiredField { field -> Field(updater(field.orNull)) }

    fun mergeRequiredField(requiredFieldToMerge: Field<Boolean>): Parameter =
        mergeRequired(requiredFieldToMerge.orNull)

    fun mergeRequired(requiredToMerge: Boolean?): Parameter {
        return if (requiredToMerge == null) {
            this
        } else {
            val oldRequired = _required.orNull
            if (oldRequired == null) setRequiredField(Field(requiredToMerge)) else setRequired(requiredToMerge)
        }
    }

    fun setRequired(required: Boolean): Parameter = setRequiredField(Field(required))

    fun unsetRequired(): Parameter = setRequiredField(Field.unset())

    fun addRequired(required: Boolean = true): Parameter = setRequired(required)

    val deprecated: Boolean get() = _deprecated.orNull ?: false

    fun setDeprecatedField(deprecated: Field<Boolean>): Parameter = copy(_deprecated = deprecated)

    fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setDeprecatedField(updater(_deprecated))

    fun updateDeprecated(updater: (Boolean?) -> Boolean?): Parameter =
        updateDeprecatedField { field -> Field(updater(field.orNull)) }

    fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>): Parameter =
        mergeDeprecated(deprecatedFieldToMerge.orNull)

    fun mergeDeprecated(deprecatedToMerge: Boolean?): Parameter {
        return if (deprecatedToMerge == null) {
            this
        } else {
            val oldDeprecated = _deprecated.orNull
            if (oldDeprecated == null) setDeprecatedField(Field(deprecatedToMerge)) else setDeprecated(deprecatedToMerge)
        }
    }

    fun setDeprecated(deprecated: Boolean): Parameter = setDeprecatedField(Field(deprecated))

    fun unsetDeprecated(): Parameter = setDeprecatedField(Field.unset())

    fun addDeprecated(deprecated: Boolean = true): Parameter = setDeprecated(deprecated)

    val allowEmptyValue: Boolean get() = _allowEmptyValue.orNull ?: false

    fun setAllowEmptyValueField(allowEmptyValue: Field<Boolean>): Parameter = copy(_allowEmptyValue = allowEmptyValue)

    fun updateAllowEmptyValueField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setAllowEmptyValueField(updater(_allowEmptyValue))

    fun updateAllowEmptyValue(updater: (Boolean?) -> Boolean?): Parameter =
        updateAllowEmptyValueField { field -> Field(updater(field.orNull)) }

    fun mergeAllowEmptyValueField(allowEmptyValueFieldToMerge: Field<Boolean>): Parameter =
        mergeAllowEmptyValue(allowEmptyValueFieldToMerge.orNull)

    fun mergeAllowEmptyValue(allowEmptyValueToMerge: Boolean?): Parameter {
        return if (allowEmptyValueToMerge == null) {
            this
        } else {
            val oldAllowEmptyValue = _allowEmptyValue.orNull
            if (oldAllowEmptyValue == null) {
                setAllowEmptyValueField(Field(allowEmptyValueToMerge))
            } else {
                setAllowEmptyValue(allowEmptyValueToMerge)
            }
        }
    }

    fun setAllowEmptyValue(allowEmptyValue: Boolean): Parameter = setAllowEmptyValueField(Field(allowEmptyValue))

    fun unsetAllowEmptyValue(): Parameter = setAllowEmptyValueField(Field.unset())

    fun addAllowEmptyValue(allowEmptyValue: Boolean = true): Parameter = setAllowEmptyValue(allowEmptyValue)

    val style: String? get() = _style.orNull

    fun setStyleField(style: Field<String>): Parameter = copy(_style = style)

    fun updateStyleField(updater: (Field<String>) -> Field<String>): Parameter = setStyleField(updater(_style))

    fun updateStyle(updater: (String?) -> String?): Parameter =
        updateStyleField { field -> Field(updater(field.orNull)) }

    fun mergeStyleField(styleFieldToMerge: Field<String>): Parameter = mergeStyle(styleFieldToMerge.orNull)

    fun mergeStyle(styleToMerge: String?): Parameter {
        return if (styleToMerge == null) {
            this
        } else {
            val oldStyle = _style.orNull
            if (oldStyle == null) setStyleField(Field(styleToMerge)) else setStyle(styleToMerge)
        }
    }

    fun setStyle(style: String?): Parameter = setStyleField(Field(style))

    fun unsetStyle(): Parameter = setStyleField(Field.unset())

    fun addStyle(style: String): Parameter {
        if (this.style != null) {
            throw IllegalStateException("Field style of Entity Parameter is already set to '${this.style}', refused to add new value '$style'")
        }
        return setStyle(style)
    }

    fun setStyleMatrix(): Parameter = setStyle("matrix")

    fun addStyleMatrix(): Parameter = addStyle("matrix")

    fun setStyleLabel(): Parameter = setStyle("label")

    fun addStyleLabel(): Parameter = addStyle("label")

    fun setStyleForm(): Parameter = setStyle("form")

    fun addStyleForm(): Parameter = addStyle("form")

    fun setStyleSimple(): Parameter = setStyle("simple")

    fun addStyleSimple(): Parameter = addStyle("simple")

    fun setStyleSpaceDelimited(): Parameter = setStyle("spaceDelimited")

    fun addStyleSpaceDelimited(): Parameter = addStyle("spaceDelimited")

    fun setStylePipeDelimited(): Parameter = setStyle("pipeDelimited")

    fun addStylePipeDelimited(): Parameter = addStyle("pipeDelimited")

    fun setStyleDeepObject(): Parameter = setStyle("deepObject")

    fun addStyleDeepObject(): Parameter = addStyle("deepObject")

    val explode: Boolean? get() = _explode.orNull

    fun setExplodeField(explode: Field<Boolean>): Parameter = copy(_explode = explode)

    fun updateExplodeField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter = setExplodeField(updater(_explode))

    fun updateExplode(updater: (Boolean?) -> Boolean?): Parameter =
        updateExplodeField { field -> Field(updater(field.orNull)) }

    fun mergeExplodeField(explodeFieldToMerge: Field<Boolean>): Parameter = mergeExplode(explodeFieldToMerge.orNull)

    fun mergeExplode(explodeToMerge: Boolean?): Parameter {
        return if (explodeToMerge == null) {
            this
        } else {
            val oldExplode = _explode.orNull
            if (oldExplode == null) setExplodeField(Field(explodeToMerge)) else setExplode(explodeToMerge)
        }
    }

    fun setExplode(explode: Boolean?): Parameter = setExplodeField(Field(explode))

    fun unsetExplode(): Parameter = setExplodeField(Field.unset())

    fun addExplode(explode: Boolean): Parameter {
        if (this.explode != null) {
            throw IllegalStateException("Field explode of Entity Parameter is already set to '${this.explode}', refused to add new value '$explode'")
        }
        return setExplode(explode)
    }

    val allowReserved: Boolean get() = _allowReserved.orNull ?: false

    fun setAllowReservedField(allowReserved: Field<Boolean>): Parameter = copy(_allowReserved = allowReserved)

    fun updateAllowReservedField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setAllowReservedField(updater(_allowReserved))

    fun updateAllowReserved(updater: (Boolean?) -> Boolean?): Parameter =
        updateAllowReservedField { field -> Field(updater(field.orNull)) }

    fun mergeAllowReservedField(allowReservedFieldToMerge: Field<Boolean>): Parameter =
        mergeAllowReserved(allowReservedFieldToMerge.orNull)

    fun mergeAllowReserved(allowReservedToMerge: Boolean?): Parameter {
        return if (allowReservedToMerge == null) {
            this
        } else {
            val oldAllowReserved = _allowReserved.orNull
            if (oldAllowReserved == null) {
                setAllowReservedField(Field(allowReservedToMerge))
            } else {
                setAllowReserved(allowReservedToMerge)
            }
        }
    }

    fun setAllowReserved(allowReserved: Boolean): Parameter = setAllowReservedField(Field(allowReserved))

    fun unsetAllowReserved(): Parameter = setAllowReservedField(Field.unset())

    fun addAllowReserved(allowReserved: Boolean = true): Parameter = setAllowReserved(allowReserved)

    val schema: ReferenceOrInstance<Schema>? get() = _schema.orNull

    fun setSchemaField(schema: Field<ReferenceOrInstance<Schema>>): Parameter = copy(_schema = schema)

    fun updateSchemaField(updater: (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>): Parameter =
        setSchemaField(updater(_schema))

    fun updateSchema(updater: (ReferenceOrInstance<Schema>?) -> ReferenceOrInstance<Schema>?): Parameter =
        updateSchemaField { field -> Field(updater(field.orNull)) }

    fun mergeSchemaField(schemaFieldToMerge: Field<ReferenceOrInstance<Schema>>): Parameter =
        mergeSchema(schemaFieldToMerge.orNull)

    fun mergeSchema(schemaToMerge: ReferenceOrInstance<Schema>?): Parameter {
        return if (schemaToMerge == null) {
            this
        } else {
            val oldSchema = _schema.orNull
            if (oldSchema == null) setSchemaField(Field(schemaToMerge)) else setSchema(schemaToMerge)
        }
    }

    fun setSchema(schema: ReferenceOrInstance<Schema>?): Parameter = setSchemaField(Field(schema))

    fun unsetSchema(): Parameter = setSchemaField(Field.unset())

    fun addSchema(schema: Schema): Parameter = addSchema(Instance(schema))

    fun addSchema(schema: ReferenceOrInstance<Schema>): Parameter {
        if (this.schema != null) {
            throw IllegalStateException("Field schema of Entity Parameter is already set to '${this.schema}', refused to add new value '$schema'")
        }
        return setSchema(schema)
    }

    val content: Map<String, MediaType>? get() = _content.orNull

    fun setContentField(content: Field<Map<String, MediaType>>): Parameter = copy(_content = content)

    fun updateContentField(updater: (Field<Map<String, MediaType>>) -> Field<Map<String, MediaType>>): Parameter =
        setContentField(updater(_content))

    fun updateContent(updater: (Map<String, MediaType>?) -> Map<String, MediaType>?): Parameter =
        updateContentField { field -> Field(updater(field.orNull)) }

    fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType>>): Parameter =
        mergeContent(contentFieldToMerge.orNull)

    fun mergeContent(contentToMerge: Map<String, MediaType>?): Parameter {
        return if (contentToMerge == null) {
            this
        } else {
            val oldContent = _content.orNull
            if (oldContent == null) setContentField(Field(contentToMerge)) else setContent(oldContent mergeMap contentToMerge)
        }
    }

    fun setContent(content: Map<String, MediaType>?): Parameter = setContentField(Field(content))

    fun unsetContent(): Parameter = setContentField(Field.unset())

    fun addContent(content: Map<String, MediaType>?): Parameter = mergeContent(content)

    fun addContent(vararg content: Pair<String, MediaType>): Parameter = addContent(content.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addContent(key: String, value: MediaType?): Parameter = addContent((key to value) as Pair<String, MediaType>)

    fun addContent(pair: Pair<String, MediaType>): Parameter = addContent(mapOf(pair))

    val example: ExampleJson? get() = _example.orNull

    fun setExampleField(example: Field<ExampleJson>): Parameter = copy(_example = example)

    fun updateExampleField(updater: (Field<ExampleJson>) -> Field<ExampleJson>): Parameter =
        setExampleField(updater(_example))

    fun updateExample(updater: (ExampleJson?) -> ExampleJson?): Parameter =
        updateExampleField { field -> Field(updater(field.orNull)) }

    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson>): Parameter = mergeExample(exampleFieldToMerge.orNull)

    fun mergeExample(exampleToMerge: ExampleJson?): Parameter {
        return if (exampleToMerge == null) {
            this
        } else {
            val oldExample = _example.orNull
            if (oldExample == null) setExampleField(Field(exampleToMerge)) else setExample(oldExample.mergeEntity(exampleToMerge))
        }
    }

    fun setExample(example: ExampleJson?): Parameter = setExampleField(Field(example))

    fun unsetExample(): Parameter = setExampleField(Field.unset())

    fun addExample(example: ExampleJson): Parameter {
        if (this.example != null) {
            throw IllegalStateException("Field example of Entity Parameter is already set to '${this.example}', refused to add new value '$example'")
        }
        return setExample(example)
    }

    val examples: Map<String, ReferenceOrInstance<Example>>? get() = _examples.orNull

    fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>>>): Parameter = copy(_examples = examples)

    fun updateExamplesField(
        updater: (Field<Map<String, ReferenceOrInstance<Example>>>) -> Field<Map<String, ReferenceOrInstance<Example>>>
    ): Parameter = setExamplesField(updater(_examples))

    fun updateExamples(
        updater: (Map<String, ReferenceOrInstance<Example>>?) -> Map<String, ReferenceOrInstance<Example>>?
    ): Parameter = updateExamplesField { field -> Field(updater(field.orNull)) }

    fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>>>): Parameter =
        mergeExamples(examplesFieldToMerge.orNull)

    fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>>?): Parameter {
        return if (examplesToMerge == null) {
            this
        } else {
            val oldExamples = _examples.orNull
            if (oldExamples == null) setExamplesField(Field(examplesToMerge)) else setExamples(oldExamples mergeMap examplesToMerge)
        }
    }

    fun setExamples(examples: Map<String, ReferenceOrInstance<Example>>?): Parameter = setExamplesField(Field(examples))

    fun unsetExamples(): Parameter = setExamplesField(Field.unset())

    fun addExamples(examples: Map<String, ReferenceOrInstance<Example>>?): Parameter = mergeExamples(examples)

    fun addExamples(vararg examples: Pair<String, ReferenceOrInstance<Example>>): Parameter = addExamples(examples.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addExample(key: String, value: ReferenceOrInstance<Example>?): Parameter =
        addExamples((key to value) as Pair<String, ReferenceOrInstance<Example>>)

    fun addExample(pair: Pair<String, ReferenceOrInstance<Example>>): Parameter = addExamples(mapOf(pair))

    fun addExample(key: String, value: Example): Parameter = addExamples(key to Instance(value))

    val extensions: Map<String, Extension> get() = _extensions.orNull ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Parameter = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Parameter =
        setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>?) -> Map<String, Extension>?): Parameter =
        updateExtensionsField { field -> Field(updater(field.orNull)) }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Parameter =
        mergeExtensions(extensionsFieldToMerge.orNull)

    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Parameter {
        return if (extensionsToMerge == null) {
            this
        } else {
            val oldExtensions = _extensions.orNull
            if (oldExtensions == null) setExtensionsField(Field(extensionsToMerge)) else setExtensions(oldExtensions mergeMap extensionsToMerge)
        }
    }

    fun setExtensions(extensions: Map<String, Extension>): Parameter = setExtensionsField(Field(extensions))

    fun unsetExtensions(): Parameter = setExtensionsField(Field.unset())

    fun addExtensions(extensions: Map<String, Extension>): Parameter = mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension>): Parameter = addExtensions(extensions.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addExtension(key: String, value: Extension?): Parameter =
        addExtensions((key to value) as Pair<String, Extension>)

    fun addExtension(pair: Pair<String, Extension>): Parameter = addExtensions(mapOf(pair))

    override fun toString() = toYamlString()

    override fun mergeEntity(other: Entity?): Parameter = when (other) {
        null -> this
        is Parameter -> merge(other)
        else -> TODO()
    }

    fun merge(other: Parameter?): Parameter = when (other) {
        null -> this
        else -> mergeNameField(other._name).mergeInField(other._in).mergeDescriptionField(other._description).mergeRequiredField(other._required).mergeDeprecatedField(other._deprecated).mergeAllowEmptyValueField(other._allowEmptyValue).mergeStyleField(other._style).mergeExplodeField(other._explode).mergeAllowReservedField(other._allowReserved).mergeSchemaField(other._schema).mergeContentField(other._content).mergeExampleField(other._example).mergeExamplesField(other._examples).mergeExtensionsField(other._extensions)
    }

    companion object : ReferenceParser<Parameter> {

        override fun parseWrapper(wrapper: Wrapper): Parameter {
            return wrapper.extensionParser(ParameterParseWrapperRef(Parameter))
        }

        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Parameter = Parameter(
            _name = wrapper.get("name").getNullOrElse(ParameterNameField),
            _in = wrapper.get("in").getNullOrElse(InNullOrElseField),
            _description = wrapper.get("description").getNullOrElse(ParameterDescriptionField),
            _required = wrapper.get("required").getSingle(ParameterRequiredField),
            _deprecated = wrapper.get("deprecated").getSingle(ParameterDeprecatedField),
            _allowEmptyValue = wrapper.get("allowEmptyValue").getSingle(ParameterAllowEmptyValueField),
            _style = wrapper.get("style").getNullOrElse(ParameterStyleField),
            _explode = wrapper.get("explode").getNullOrElse(ParameterExplodeField),
            _allowReserved = wrapper.get("allowReserved").getSingle(ParameterAllowReservedField),
            _schema = wrapper.get("schema").getNullOrElse(SchemaReferenceOrEntityOrNull),
            _content = wrapper.get("content").getNullOrElse(MediaTypeMap),
            _example = wrapper.get("example").getNullOrElse(ExampleJsonOrNull),
            _examples = wrapper.get("examples").getNullOrElse(ExamplesMapField),
            _extensions = extensions
        )

        class Serializer : EntitySerializer<Parameter>(Parameter::class.java, Parameter)
        class Deserializer : EntityDeserializer<Parameter>(Parameter::class.java, Parameter)

    }

}
