/*
 * Parameter is an immutable model of an OpenAPI parameter object (name, location, style, schema,
 * examples, extensions), where every field is wrapped in a Field so "unset" can be told apart from
 * a value. Each set, update, merge or add call returns a copy, and the copy passes through
 * updateFields so that __field_order keeps naming the fields in the order they should be written.
 * The companion parses one from a Wrapper and records the source key order. Jackson reaches that
 * parser and the matching serializer through the nested Serializer and Deserializer classes.
 * entityDescriptor then exposes the field values and that order to the shared writing code.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.types.In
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
 * Parameter Object
 */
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
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
    val __field_order: Set<Companion.Fields> = Companion.Fields.all,
    override  val __referenceName: String? = null
) : Referenceable
{
    // Built lazily and only once per instance, which holds because the class is immutable; each
    // copy made by a setter gets its own descriptor. Standard fields are keyed by their
    // Fields.value strings, extensions travel as a separate list, and the order is handed over as
    // plain strings taken from __field_order.
    override val entityDescriptor: EntityDescriptor by lazy {
    EntityDescriptor(this,
                null,
                mapOf(
                        Fields.name.value to _name,
                        Fields.`in`.value to _in,
                        Fields.description.value to _description,
                        Fields.required.value to _required,
                        Fields.deprecated.value to _deprecated,
                        Fields.allowEmptyValue.value to _allowEmptyValue,
                        Fields.style.value to _style,
                        Fields.explode.value to _explode,
                        Fields.allowReserved.value to _allowReserved,
                        Fields.schema.value to _schema,
                        Fields.content.value to _content,
                        Fields.example.value to _example,
                        Fields.examples.value to _examples),
                listOf(
                    _extensions),
                listOf(),
                __field_order.map{it.value})
        }        
    
    // name
    
    val name: String? get() = _name.getOrNull()

    // Every name mutator ends here, so the copy always has its field order recomputed before it is
    // returned. The other per-field setXField methods follow the same pattern.
    fun setNameField(name: Field<String>): Parameter = copy(_name = name).updateFields()

    // The updater receives the whole Field, so it can turn an unset field into a set one or clear
    // a set one.
    fun updateNameField(updater: (Field<String>) -> Field<String>): Parameter =
        setNameField(updater(this._name))

    // flatMap applies the updater only to a value that is present, so an unset name stays unset
    // and the updater is never called for it.
    fun updateName(updater: (String) -> String): Parameter =
        updateNameField { nameField -> nameField.flatMap { nameValue -> Field(updater(nameValue)) } }

    // Only the value inside the incoming Field counts, so an unset incoming field merges as null
    // and leaves this one unchanged.
    fun mergeNameField(nameFieldToMerge: Field<String>): Parameter = mergeName(nameFieldToMerge.getOrNull())

    // For a plain value the incoming one wins whenever it is non-null: the empty and the occupied
    // branches both end by overwriting. Example: old "id", incoming "userId" gives "userId";
    // incoming null keeps "id".
    fun mergeName(nameToMerge: String?): Parameter =
        run {
        if (nameToMerge == null) {
            this
        } else {
            (this._name.getOrNull())
                .let { nameOld ->
                    if (nameOld == null) {
                        // Old value absent: the incoming value is stored as a fresh Field.
                        setNameField(Field(nameToMerge))
                    } else {
                        // Old value present: the incoming value still replaces it, because a
                        // scalar has nothing to combine.
                        setName(nameToMerge)
                    }
                }
        }
    }

    // Takes a nullable name and wraps it directly; how Field treats a null is left to Field
    // itself.
    fun setName(name: String?): Parameter = setNameField(Field(name))

    fun unsetName(): Parameter = setNameField(Field.unset())

    // Unlike setName, this refuses to overwrite. check throws IllegalStateException when a name is
    // already present, and the message shows both the old and the new value.
    fun addName(name: String): Parameter {
        check(this.name == null) {
          "Field ${Fields.name.value} of Entity Parameter is already set to '${this.name}', refused to add new value '${name}'"
        }
        return setName(name)
    }
    
    // in
    
    val `in`: In? get() = _in.getOrNull()

    // Same copy-then-updateFields path as the name field, applied to the parameter location.
    fun setInField(`in`: Field<In>): Parameter = copy(_in = `in`).updateFields()

    fun updateInField(updater: (Field<In>) -> Field<In>): Parameter =
        setInField(updater(this._in))

    fun updateIn(updater: (In) -> In): Parameter =
        updateInField { inField -> inField.flatMap { inValue -> Field(updater(inValue)) } }

    fun mergeInField(inFieldToMerge: Field<In>): Parameter = mergeIn(inFieldToMerge.getOrNull())

    fun mergeIn(inToMerge: In?): Parameter =
        run {
        if (inToMerge == null) {
            this
        } else {
            (this._in.getOrNull())
                .let { inOld ->
                    if (inOld == null) {
                        setInField(Field(inToMerge))
                    } else {
                        setIn(inToMerge)
                    }
                }
        }
    }

    fun setIn(`in`: In?): Parameter = setInField(Field(`in`))

    fun unsetIn(): Parameter = setInField(Field.unset())

    // Guarded like addName: throws IllegalStateException if a location is already present.
    fun addIn(`in`: In): Parameter {
        check(this.`in` == null) {
          "Field ${Fields.`in`.value} of Entity Parameter is already set to '${this.`in`}', refused to add new value '${`in`}'"
        }
        return setIn(`in`)
    }
    
    // The shorthand methods below pass a fixed In constant to setIn or addIn, so the set variants
    // overwrite and the add variants throw when a location already exists.
    fun setInPath(): Parameter {
        return setIn(`In`.Path)
    }
    
    fun addInPath(): Parameter {
        return addIn(`In`.Path)
    }
    
    fun setInQuery(): Parameter {
        return setIn(`In`.Query)
    }
    
    fun addInQuery(): Parameter {
        return addIn(`In`.Query)
    }
    
    fun setInHeader(): Parameter {
        return setIn(`In`.Header)
    }
    
    fun addInHeader(): Parameter {
        return addIn(`In`.Header)
    }
    
    fun setInCookie(): Parameter {
        return setIn(`In`.Cookie)
    }
    
    fun addInCookie(): Parameter {
        return addIn(`In`.Cookie)
    }
    
    // description
    
    val description: String? get() = _description.getOrNull()

    // Description follows the same set, update, merge and add rules as name.
    fun setDescriptionField(description: Field<String>): Parameter = copy(_description = description).updateFields()

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Parameter =
        setDescriptionField(updater(this._description))

    fun updateDescription(updater: (String) -> String): Parameter =
        updateDescriptionField { descriptionField -> descriptionField.flatMap { descriptionValue -> Field(updater(descriptionValue)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Parameter = mergeDescription(descriptionFieldToMerge.getOrNull())

    fun mergeDescription(descriptionToMerge: String?): Parameter =
        run {
        if (descriptionToMerge == null) {
            this
        } else {
            (this._description.getOrNull())
                .let { descriptionOld ->
                    if (descriptionOld == null) {
                        setDescriptionField(Field(descriptionToMerge))
                    } else {
                        setDescription(descriptionToMerge)
                    }
                }
        }
    }

    fun setDescription(description: String?): Parameter = setDescriptionField(Field(description))

    fun unsetDescription(): Parameter = setDescriptionField(Field.unset())

    fun addDescription(description: String): Parameter {
        check(this.description == null) {
          "Field ${Fields.description.value} of Entity Parameter is already set to '${this.description}', refused to add new value '${description}'"
        }
        return setDescription(description)
    }
    
    // required
    
    val required: Boolean get() = _required.getOrNull() ?: false 

    // The required getter above turns an unset field into false, so reading it cannot show whether
    // the value was never given or was given as false; _required keeps that difference.
    fun setRequiredField(required: Field<Boolean>): Parameter = copy(_required = required).updateFields()

    fun updateRequiredField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setRequiredField(updater(this._required))

    fun updateRequired(updater: (Boolean) -> Boolean): Parameter =
        updateRequiredField { requiredField -> requiredField.flatMap { requiredValue -> Field(updater(requiredValue)) } }

    fun mergeRequiredField(requiredFieldToMerge: Field<Boolean>): Parameter = mergeRequired(requiredFieldToMerge.getOrNull())

    fun mergeRequired(requiredToMerge: Boolean?): Parameter =
        run {
        if (requiredToMerge == null) {
            this
        } else {
            (this._required.getOrNull())
                .let { requiredOld ->
                    if (requiredOld == null) {
                        setRequiredField(Field(requiredToMerge))
                    } else {
                        setRequired(requiredToMerge)
                    }
                }
        }
    }

    // Takes a non-null Boolean, unlike the nullable setters for string fields.
    fun setRequired(required: Boolean): Parameter = setRequiredField(Field(required))

    fun unsetRequired(): Parameter = setRequiredField(Field.unset())

    // No presence check here, unlike addName: it simply overwrites, and with no argument it sets
    // true.
    fun addRequired(required: Boolean = true): Parameter = setRequired(required)
    
    // deprecated
    
    val deprecated: Boolean get() = _deprecated.getOrNull() ?: false 

    // Deprecated mirrors required: the getter defaults to false and addDeprecated overwrites
    // without a check.
    fun setDeprecatedField(deprecated: Field<Boolean>): Parameter = copy(_deprecated = deprecated).updateFields()

    fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setDeprecatedField(updater(this._deprecated))

    fun updateDeprecated(updater: (Boolean) -> Boolean): Parameter =
        updateDeprecatedField { deprecatedField -> deprecatedField.flatMap { deprecatedValue -> Field(updater(deprecatedValue)) } }

    fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>): Parameter = mergeDeprecated(deprecatedFieldToMerge.getOrNull())

    fun mergeDeprecated(deprecatedToMerge: Boolean?): Parameter =
        run {
        if (deprecatedToMerge == null) {
            this
        } else {
            (this._deprecated.getOrNull())
                .let { deprecatedOld ->
                    if (deprecatedOld == null) {
                        setDeprecatedField(Field(deprecatedToMerge))
                    } else {
                        setDeprecated(deprecatedToMerge)
                    }
                }
        }
    }

    fun setDeprecated(deprecated: Boolean): Parameter = setDeprecatedField(Field(deprecated))

    fun unsetDeprecated(): Parameter = setDeprecatedField(Field.unset())

    fun addDeprecated(deprecated: Boolean = true): Parameter = setDeprecated(deprecated)
    
    // allowEmptyValue
    
    val allowEmptyValue: Boolean get() = _allowEmptyValue.getOrNull() ?: false 

    // allowEmptyValue follows the same Boolean pattern as required, defaulting to false when
    // unset.
    fun setAllowEmptyValueField(allowEmptyValue: Field<Boolean>): Parameter = copy(_allowEmptyValue = allowEmptyValue).updateFields()

    fun updateAllowEmptyValueField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setAllowEmptyValueField(updater(this._allowEmptyValue))

    fun updateAllowEmptyValue(updater: (Boolean) -> Boolean): Parameter =
        updateAllowEmptyValueField { allowEmptyValueField -> allowEmptyValueField.flatMap { allowEmptyValueValue -> Field(updater(allowEmptyValueValue)) } }

    fun mergeAllowEmptyValueField(allowEmptyValueFieldToMerge: Field<Boolean>): Parameter = mergeAllowEmptyValue(allowEmptyValueFieldToMerge.getOrNull())

    fun mergeAllowEmptyValue(allowEmptyValueToMerge: Boolean?): Parameter =
        run {
        if (allowEmptyValueToMerge == null) {
            this
        } else {
            (this._allowEmptyValue.getOrNull())
                .let { allowEmptyValueOld ->
                    if (allowEmptyValueOld == null) {
                        setAllowEmptyValueField(Field(allowEmptyValueToMerge))
                    } else {
                        setAllowEmptyValue(allowEmptyValueToMerge)
                    }
                }
        }
    }

    fun setAllowEmptyValue(allowEmptyValue: Boolean): Parameter = setAllowEmptyValueField(Field(allowEmptyValue))

    fun unsetAllowEmptyValue(): Parameter = setAllowEmptyValueField(Field.unset())

    fun addAllowEmptyValue(allowEmptyValue: Boolean = true): Parameter = setAllowEmptyValue(allowEmptyValue)
    
    // style
    
    val style: String? get() = _style.getOrNull()

    // Style is kept as a free string; the shorthands further down only supply fixed literals.
    fun setStyleField(style: Field<String>): Parameter = copy(_style = style).updateFields()

    fun updateStyleField(updater: (Field<String>) -> Field<String>): Parameter =
        setStyleField(updater(this._style))

    fun updateStyle(updater: (String) -> String): Parameter =
        updateStyleField { styleField -> styleField.flatMap { styleValue -> Field(updater(styleValue)) } }

    fun mergeStyleField(styleFieldToMerge: Field<String>): Parameter = mergeStyle(styleFieldToMerge.getOrNull())

    fun mergeStyle(styleToMerge: String?): Parameter =
        run {
        if (styleToMerge == null) {
            this
        } else {
            (this._style.getOrNull())
                .let { styleOld ->
                    if (styleOld == null) {
                        setStyleField(Field(styleToMerge))
                    } else {
                        setStyle(styleToMerge)
                    }
                }
        }
    }

    fun setStyle(style: String?): Parameter = setStyleField(Field(style))

    fun unsetStyle(): Parameter = setStyleField(Field.unset())

    // Throws IllegalStateException if a style is already stored, so it cannot overwrite a style
    // parsed from input.
    fun addStyle(style: String): Parameter {
        check(this.style == null) {
          "Field ${Fields.style.value} of Entity Parameter is already set to '${this.style}', refused to add new value '${style}'"
        }
        return setStyle(style)
    }
    
    // Each setStyleX/addStyleX pair writes one literal style name through setStyle (overwrite) or
    // addStyle (fails if a style is present).
    fun setStyleMatrix(): Parameter {
        return setStyle("matrix")
    }
    
    fun addStyleMatrix(): Parameter {
        return addStyle("matrix")
    }
    
    fun setStyleLabel(): Parameter {
        return setStyle("label")
    }
    
    fun addStyleLabel(): Parameter {
        return addStyle("label")
    }
    
    fun setStyleForm(): Parameter {
        return setStyle("form")
    }
    
    fun addStyleForm(): Parameter {
        return addStyle("form")
    }
    
    fun setStyleSimple(): Parameter {
        return setStyle("simple")
    }
    
    fun addStyleSimple(): Parameter {
        return addStyle("simple")
    }
    
    fun setStyleSpaceDelimited(): Parameter {
        return setStyle("spaceDelimited")
    }
    
    fun addStyleSpaceDelimited(): Parameter {
        return addStyle("spaceDelimited")
    }
    
    fun setStylePipeDelimited(): Parameter {
        return setStyle("pipeDelimited")
    }
    
    fun addStylePipeDelimited(): Parameter {
        return addStyle("pipeDelimited")
    }
    
    fun setStyleDeepObject(): Parameter {
        return setStyle("deepObject")
    }
    
    fun addStyleDeepObject(): Parameter {
        return addStyle("deepObject")
    }
    
    // explode
    
    val explode: Boolean? get() = _explode.getOrNull()

    // Unlike the other Boolean fields, the explode getter has no default and returns null when
    // unset, and setExplode accepts null.
    fun setExplodeField(explode: Field<Boolean>): Parameter = copy(_explode = explode).updateFields()

    fun updateExplodeField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setExplodeField(updater(this._explode))

    fun updateExplode(updater: (Boolean) -> Boolean): Parameter =
        updateExplodeField { explodeField -> explodeField.flatMap { explodeValue -> Field(updater(explodeValue)) } }

    fun mergeExplodeField(explodeFieldToMerge: Field<Boolean>): Parameter = mergeExplode(explodeFieldToMerge.getOrNull())

    fun mergeExplode(explodeToMerge: Boolean?): Parameter =
        run {
        if (explodeToMerge == null) {
            this
        } else {
            (this._explode.getOrNull())
                .let { explodeOld ->
                    if (explodeOld == null) {
                        setExplodeField(Field(explodeToMerge))
                    } else {
                        setExplode(explodeToMerge)
                    }
                }
        }
    }

    fun setExplode(explode: Boolean?): Parameter = setExplodeField(Field(explode))

    fun unsetExplode(): Parameter = setExplodeField(Field.unset())

    // Guarded like addName: an explode value that is already present, true or false, makes check
    // throw.
    fun addExplode(explode: Boolean): Parameter {
        check(this.explode == null) {
          "Field ${Fields.explode.value} of Entity Parameter is already set to '${this.explode}', refused to add new value '${explode}'"
        }
        return setExplode(explode)
    }
    
    // allowReserved
    
    val allowReserved: Boolean get() = _allowReserved.getOrNull() ?: false 

    // allowReserved follows the Boolean pattern of required, defaulting to false when unset.
    fun setAllowReservedField(allowReserved: Field<Boolean>): Parameter = copy(_allowReserved = allowReserved).updateFields()

    fun updateAllowReservedField(updater: (Field<Boolean>) -> Field<Boolean>): Parameter =
        setAllowReservedField(updater(this._allowReserved))

    fun updateAllowReserved(updater: (Boolean) -> Boolean): Parameter =
        updateAllowReservedField { allowReservedField -> allowReservedField.flatMap { allowReservedValue -> Field(updater(allowReservedValue)) } }

    fun mergeAllowReservedField(allowReservedFieldToMerge: Field<Boolean>): Parameter = mergeAllowReserved(allowReservedFieldToMerge.getOrNull())

    fun mergeAllowReserved(allowReservedToMerge: Boolean?): Parameter =
        run {
        if (allowReservedToMerge == null) {
            this
        } else {
            (this._allowReserved.getOrNull())
                .let { allowReservedOld ->
                    if (allowReservedOld == null) {
                        setAllowReservedField(Field(allowReservedToMerge))
                    } else {
                        setAllowReserved(allowReservedToMerge)
                    }
                }
        }
    }

    fun setAllowReserved(allowReserved: Boolean): Parameter = setAllowReservedField(Field(allowReserved))

    fun unsetAllowReserved(): Parameter = setAllowReservedField(Field.unset())

    fun addAllowReserved(allowReserved: Boolean = true): Parameter = setAllowReserved(allowReserved)
    
    // schema
    
    val `schema`: ReferenceOrInstance<Schema>? get() = _schema.getOrNull()

    // The schema slot holds either a reference or an inline instance through ReferenceOrInstance.
    fun setSchemaField(`schema`: Field<ReferenceOrInstance<Schema>>): Parameter = copy(_schema = `schema`).updateFields()

    fun updateSchemaField(updater: (Field<ReferenceOrInstance<Schema>>) -> Field<ReferenceOrInstance<Schema>>): Parameter =
        setSchemaField(updater(this._schema))

    fun updateSchema(updater: (ReferenceOrInstance<Schema>) -> ReferenceOrInstance<Schema>): Parameter =
        updateSchemaField { schemaField -> schemaField.flatMap { schemaValue -> Field(updater(schemaValue)) } }

    fun mergeSchemaField(schemaFieldToMerge: Field<ReferenceOrInstance<Schema>>): Parameter = mergeSchema(schemaFieldToMerge.getOrNull())

    fun mergeSchema(schemaToMerge: ReferenceOrInstance<Schema>?): Parameter =
        run {
        if (schemaToMerge == null) {
            this
        } else {
            (this._schema.getOrNull())
                .let { schemaOld ->
                    if (schemaOld == null) {
                        setSchemaField(Field(schemaToMerge))
                    } else {
                        setSchema(schemaToMerge)
                    }
                }
        }
    }

    fun setSchema(`schema`: ReferenceOrInstance<Schema>?): Parameter = setSchemaField(Field(`schema`))

    fun unsetSchema(): Parameter = setSchemaField(Field.unset())

    // A bare Schema is wrapped in Instance and then goes through the same guarded add as a
    // ready-made ReferenceOrInstance.
    fun addSchema(`schema`: Schema): Parameter = addSchema(Instance(`schema`))

    // Throws IllegalStateException if any schema, reference or inline, is already present.
    fun addSchema(`schema`: ReferenceOrInstance<Schema>): Parameter {
        check(this.`schema` == null) {
          "Field ${Fields.`schema`.value} of Entity Parameter is already set to '${this.`schema`}', refused to add new value '${`schema`}'"
        }
        return setSchema(`schema`)
    }
    
    // content
    
    val content: Map<String, MediaType>? get() = _content.getOrNull()

    // Content is a map keyed by media-type string; its merge combines maps instead of replacing
    // them.
    fun setContentField(content: Field<Map<String, MediaType>>): Parameter = copy(_content = content).updateFields()

    fun updateContentField(updater: (Field<Map<String, MediaType>>) -> Field<Map<String, MediaType>>): Parameter =
        setContentField(updater(this._content))

    fun updateContent(updater: (Map<String, MediaType>) -> Map<String, MediaType>): Parameter =
        updateContentField { contentField -> contentField.flatMap { contentValue -> Field(updater(contentValue)) } }

    fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType>>): Parameter = mergeContent(contentFieldToMerge.getOrNull())

    // Unlike the scalar merges, an existing map is combined with the incoming one through
    // mergeMap, and an absent map simply takes the incoming one.
    fun mergeContent(contentToMerge: Map<String, MediaType>?): Parameter =
        run {
        if (contentToMerge == null) {
            this
        } else {
            (this._content.getOrNull())
                .let { contentOld ->
                    if (contentOld == null) {
                        setContentField(Field(contentToMerge))
                    } else {
                        // How clashing keys resolve is up to mergeMap; this method only picks the
                        // moment to combine.
                        setContent(contentOld.mergeMap(contentToMerge))
                    }
                }
        }
    }

    fun setContent(content: Map<String, MediaType>?): Parameter = setContentField(Field(content))

    fun unsetContent(): Parameter = setContentField(Field.unset())

    // add for maps is a merge, so repeated calls add entries instead of throwing as the scalar add
    // methods do.
    fun addContent(content: Map<String, MediaType>?): Parameter = mergeContent(content)

    fun addContent(vararg content: Pair<String, MediaType>): Parameter = addContent(content.toMap())

    // The cast is unchecked because of generic erasure, so a null value is not rejected here and
    // travels into the map handed to mergeContent.
    @Suppress("UNCHECKED_CAST")
    fun addContent(key: String, value: MediaType?): Parameter = addContent((key to value) as Pair<String, MediaType>)

    // A single pair becomes a one-entry map and goes through the same merge path.
    fun addContent(pair: Pair<String, MediaType>): Parameter = addContent(mapOf(pair))
    
    // example
    
    val example: ExampleJson? get() = _example.getOrNull()

    // The single example is itself an entity, so its merge hands off to that entity's own
    // mergeEntity.
    fun setExampleField(example: Field<ExampleJson>): Parameter = copy(_example = example).updateFields()

    fun updateExampleField(updater: (Field<ExampleJson>) -> Field<ExampleJson>): Parameter =
        setExampleField(updater(this._example))

    fun updateExample(updater: (ExampleJson) -> ExampleJson): Parameter =
        updateExampleField { exampleField -> exampleField.flatMap { exampleValue -> Field(updater(exampleValue)) } }

    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson>): Parameter = mergeExample(exampleFieldToMerge.getOrNull())

    fun mergeExample(exampleToMerge: ExampleJson?): Parameter =
        run {
        if (exampleToMerge == null) {
            this
        } else {
            (this._example.getOrNull())
                .let { exampleOld ->
                    if (exampleOld == null) {
                        setExampleField(Field(exampleToMerge))
                    } else {
                        // With both old and new present, the existing ExampleJson merges the
                        // incoming one into itself instead of being replaced.
                        setExample(exampleOld.mergeEntity(exampleToMerge))
                    }
                }
        }
    }

    fun setExample(example: ExampleJson?): Parameter = setExampleField(Field(example))

    fun unsetExample(): Parameter = setExampleField(Field.unset())

    // Throws IllegalStateException if an example is already present; use mergeExample to combine
    // instead.
    fun addExample(example: ExampleJson): Parameter {
        check(this.example == null) {
          "Field ${Fields.example.value} of Entity Parameter is already set to '${this.example}', refused to add new value '${example}'"
        }
        return setExample(example)
    }
    
    // examples
    
    val examples: Map<String, ReferenceOrInstance<Example>>? get() = _examples.getOrNull()

    fun setExamplesField(examples: Field<Map<String, ReferenceOrInstance<Example>>>): Parameter = copy(_examples = examples).updateFields()

    fun updateExamplesField(updater: (Field<Map<String, ReferenceOrInstance<Example>>>) -> Field<Map<String, ReferenceOrInstance<Example>>>): Parameter =
        setExamplesField(updater(this._examples))

    fun updateExamples(updater: (Map<String, ReferenceOrInstance<Example>>) -> Map<String, ReferenceOrInstance<Example>>): Parameter =
        updateExamplesField { examplesField -> examplesField.flatMap { examplesValue -> Field(updater(examplesValue)) } }

    fun mergeExamplesField(examplesFieldToMerge: Field<Map<String, ReferenceOrInstance<Example>>>): Parameter = mergeExamples(examplesFieldToMerge.getOrNull())

    // The examples map merges through mergeMap like content, and values may be references or
    // inline examples.
    fun mergeExamples(examplesToMerge: Map<String, ReferenceOrInstance<Example>>?): Parameter =
        run {
        if (examplesToMerge == null) {
            this
        } else {
            (this._examples.getOrNull())
                .let { examplesOld ->
                    if (examplesOld == null) {
                        setExamplesField(Field(examplesToMerge))
                    } else {
                        setExamples(examplesOld.mergeMap(examplesToMerge))
                    }
                }
        }
    }

    fun setExamples(examples: Map<String, ReferenceOrInstance<Example>>?): Parameter = setExamplesField(Field(examples))

    fun unsetExamples(): Parameter = setExamplesField(Field.unset())

    // add for the examples map is a merge, so it never throws when the map already has entries.
    fun addExamples(examples: Map<String, ReferenceOrInstance<Example>>?): Parameter = mergeExamples(examples)

    fun addExamples(vararg examples: Pair<String, ReferenceOrInstance<Example>>): Parameter = addExamples(examples.toMap())

    // Same unchecked cast as addContent: a null value is not caught by the cast.
    @Suppress("UNCHECKED_CAST")
    fun addExample(key: String, value: ReferenceOrInstance<Example>?): Parameter =
        addExamples((key to value) as Pair<String, ReferenceOrInstance<Example>>)

    fun addExample(pair: Pair<String, ReferenceOrInstance<Example>>): Parameter = addExamples(mapOf(pair))

    // A bare Example is wrapped in Instance before it joins the map.
    fun addExample(key: String, value: Example): Parameter = addExamples(key to Instance(value))
    
    // extensions
    
    val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: emptyMap()

    // The extensions getter above yields an empty map when unset, so callers never see null there.
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Parameter = copy(_extensions = extensions).updateFields()

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Parameter =
        setExtensionsField(updater(this._extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Parameter =
        updateExtensionsField { extensionsField -> extensionsField.flatMap { extensionsValue -> Field(updater(extensionsValue)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Parameter = mergeExtensions(extensionsFieldToMerge.getOrNull())

    // Extensions merge through mergeMap like content; an absent map simply takes the incoming one.
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Parameter =
        run {
        if (extensionsToMerge == null) {
            this
        } else {
            (this._extensions.getOrNull())
                .let { extensionsOld ->
                    if (extensionsOld == null) {
                        setExtensionsField(Field(extensionsToMerge))
                    } else {
                        setExtensions(extensionsOld.mergeMap(extensionsToMerge))
                    }
                }
        }
    }

    fun setExtensions(extensions: Map<String, Extension>): Parameter = setExtensionsField(Field(extensions))

    fun unsetExtensions(): Parameter = setExtensionsField(Field.unset())

    // Unlike setExtensions, this keeps existing extensions and merges the new ones in.
    fun addExtensions(extensions: Map<String, Extension>): Parameter = mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension>): Parameter = addExtensions(extensions.toMap())

    // Same unchecked cast as the other map adders, so a null Extension value is not rejected here.
    @Suppress("UNCHECKED_CAST")
    fun addExtension(key: String, value: Extension?): Parameter =
        addExtensions((key to value) as Pair<String, Extension>)

    fun addExtension(pair: Pair<String, Extension>): Parameter = addExtensions(mapOf(pair))
    
    // The text form is the YAML rendering with false passed to toYamlString, so printing a
    // Parameter writes it out instead of listing its Kotlin properties.
    override fun toString() = this.toYamlString(false)

    // defined fields in their stored order, followed by any remaining defined fields
    val fields: Set<Fields>
        get() {
            // Builds the names of the defined standard fields plus the extension keys reported by
            // getFields. The outer setOfNotNull drops a null extension list, and flatten merges
            // the two sets.
            val allFields = setOfNotNull(
                setOfNotNull(
                    if (_name.isDefined()) Fields.name else null,
                    if (_in.isDefined()) Fields.`in` else null,
                    if (_description.isDefined()) Fields.description else null,
                    if (_required.isDefined()) Fields.required else null,
                    if (_deprecated.isDefined()) Fields.deprecated else null,
                    if (_allowEmptyValue.isDefined()) Fields.allowEmptyValue else null,
                    if (_style.isDefined()) Fields.style else null,
                    if (_explode.isDefined()) Fields.explode else null,
                    if (_allowReserved.isDefined()) Fields.allowReserved else null,
                    if (_schema.isDefined()) Fields.`schema` else null,
                    if (_content.isDefined()) Fields.content else null,
                    if (_example.isDefined()) Fields.example else null,
                    if (_examples.isDefined()) Fields.examples else null
                ),
                _extensions.getFields()?.map(::Fields)?.toSet()
            ).flatten().toSet()
            // Order: stored names that are still present come first, then other present names,
            // then cleanupFields appends every standard name. Example: stored [x-a, schema, name,
            // in, …], defined name, schema and x-a gives [x-a, schema, name, in, description, …].
            return Fields.cleanupFields(__field_order.filter { allFields.contains(it) }.toSet() + allFields)
        }

    // Called by every setter so __field_order tracks the fields after each change; values stay
    // untouched.
    fun updateFields(): Parameter = copy(__field_order = fields)

    // Lets generic merging code combine entities without knowing their type: null leaves this
    // unchanged, a Parameter merges field by field, and any other entity type throws
    // NotImplementedError.
    override fun mergeEntity(other: Entity?): Parameter =
        if (other == null) this
        else if (other is Parameter) merge(other)
        else throw NotImplementedError()

    // This order comes first and the other's names are appended; updateFields then drops stale
    // names and appends the standard ones again.
    fun mergeFields(other: Parameter) =
        copy(__field_order = Fields.cleanupFields(this.__field_order + other.__field_order)).updateFields()

    // Folds the other's fields in one by one, so for scalars the other's non-null values win and
    // maps combine. The order lists are joined last, after the values are final, so updateFields
    // sees the merged content.
    fun merge(other: Parameter?) =
        if (other == null) this
        else this.mergeNameField(other._name)
                .mergeInField(other._in)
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
                .mergeFields(other)

    // Example: __referenceName "limit" gives "#/components/parameters/limit"; with no name there
    // is no path and the parameter is treated inline.
    override val referencePath: String?
        get() = if (__referenceName == null) null else "#/components/parameters/$__referenceName"

    // Only the reference name changes; the copy does not pass through updateFields because the
    // field set is unchanged.
    fun setReferenceName(name: String): Parameter = copy(__referenceName = name)

    // The companion is the parser handed to the Jackson serializer and deserializer below and the
    // one that Schema-like nested parsers follow.
    companion object : ReferenceParser<Parameter> {

        // extensionParser separates the extensions and key order and passes them on to
        // parseWrapperWithExtensions.
        override fun parseWrapper(wrapper: Wrapper): Parameter {
            return wrapper.extensionParser(::parseWrapperWithExtensions)
        }

        // Reads each known key from the wrapper into a Field; extensions and key order come in
        // already parsed from extensionParser.
        fun parseWrapperWithExtensions(
            wrapper: Wrapper,
            extensions: Field<Map<String, Extension>>,
            fieldOrder: Set<String>
        ): Parameter {
            // Optional keys go through getNullOrElse and nested getSingle calls down to the typed
            // read; the lambdas run with the wrapper as receiver.
            val _name = wrapper["name"].getNullOrElse {
                getSingle {
                    getSingle {
                        string
                    }
                }
            }
            val _in = wrapper["in"].getNullOrElse {
                getSingle {
                    getSingle {
                        // The location string is turned into an In value through getEnum with
                        // InFromStringRef.
                        getEnum(InFromStringRef(In))
                    }
                }
            }
            val _description = wrapper["description"].getNullOrElse {
                getSingle {
                    getSingle {
                        string
                    }
                }
            }
            // These four Boolean keys are read through getSingle at the top level instead of
            // getNullOrElse; their getters fall back to false when the field is unset.
            val _required = wrapper["required"].getSingle {
                getSingle {
                    getSingle {
                        boolean
                    }
                }
            }
            val _deprecated = wrapper["deprecated"].getSingle {
                getSingle {
                    getSingle {
                        boolean
                    }
                }
            }
            val _allowEmptyValue = wrapper["allowEmptyValue"].getSingle {
                getSingle {
                    getSingle {
                        boolean
                    }
                }
            }
            val _style = wrapper["style"].getNullOrElse {
                getSingle {
                    getSingle {
                        string
                    }
                }
            }
            val _explode = wrapper["explode"].getNullOrElse {
                getSingle {
                    getSingle {
                        boolean
                    }
                }
            }
            val _allowReserved = wrapper["allowReserved"].getSingle {
                getSingle {
                    getSingle {
                        boolean
                    }
                }
            }
            // Schema may be a reference or an inline schema, so it uses the reference-aware
            // parser.
            val _schema = wrapper["schema"].getNullOrElse {
                getSingle {
                    getSingle {
                        getSingle(Schema.Companion::parseReferenceOrEntity)
                    }
                }
            }
            // getMap parses each entry value as a MediaType entity; MediaType is not parsed as a
            // reference.
            val _content = wrapper["content"].getNullOrElse {
                getMap {
                    getNullOrElse {
                        getSingle(MediaType.Companion::parseEntity)
                    }
                }
            }
            // A single example is parsed as an ExampleJson entity, without reference support.
            val _example = wrapper["example"].getNullOrElse {
                getSingle {
                    getSingle {
                        getSingle(ExampleJson.Companion::parseEntity)
                    }
                }
            }
            // Each example entry may be a reference or an inline example.
            val _examples = wrapper["examples"].getNullOrElse {
                getMap {
                    getNullOrElse {
                        getSingle(Example.Companion::parseReferenceOrEntity)
                    }
                }
            }

            // The order starts with the keys as they appeared in the input, and Fields.all then
            // appends any standard names not seen.
            return Parameter(
                _name = _name,
                _in = _in,
                _description = _description,
                _required = _required,
                _deprecated = _deprecated,
                _allowEmptyValue = _allowEmptyValue,
                _style = _style,
                _explode = _explode,
                _allowReserved = _allowReserved,
                _schema = _schema,
                _content = _content,
                _example = _example,
                _examples = _examples,
                _extensions = extensions,
                __field_order = fieldOrder.map(::Fields).toSet() + Fields.all
            )
        }

        // Both Jackson hooks get the companion, so writing and reading go through the same parser.
        class Serializer : EntitySerializer<Parameter>(Parameter::class.java, Parameter)
        class Deserializer : EntityDeserializer<Parameter>(Parameter::class.java, Parameter)

        // A field name as a value type: equality is by string, so an extension key and a standard
        // name compare the same way, and arbitrary keys can be wrapped too.
        data class Fields(val value: String) {
            /**
             * Convenience singleton set, handy for adding one field to an order with +.
             */
            val set: Set<Fields> = setOf(this)

            companion object {
                val name = Fields("name")
                val `in` = Fields("in")
                val description = Fields("description")
                val required = Fields("required")
                val deprecated = Fields("deprecated")
                val allowEmptyValue = Fields("allowEmptyValue")
                val style = Fields("style")
                val explode = Fields("explode")
                val allowReserved = Fields("allowReserved")
                val `schema` = Fields("schema")
                val content = Fields("content")
                val example = Fields("example")
                val examples = Fields("examples")

                // The standard field names in the declared order; setOf keeps insertion order, so
                // this is also the fallback order for serialization.
                val all: Set<Fields> = setOf(
                    name,
            `in`,
            description,
            required,
            deprecated,
            allowEmptyValue,
            style,
            explode,
            allowReserved,
            `schema`,
            content,
            example,
            examples
                )

                // Empty here, so cleanupFields filters nothing out and only removes duplicates and
                // appends the standard fields.
                val skip: Set<Fields> = setOf()

                // Removes duplicates while keeping first occurrence, drops skipped names, and
                // appends every standard name not yet present, so the result always holds all of
                // Fields.all.
                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> =
                    fields.filterNot { skip.contains(it) }.toSet() + all

                // Turns a wrapper's key order into a cleaned field order: input keys first, then
                // the remaining standard names.
                fun fromWrapper(wrapper: Wrapper): Set<Fields> =
                    cleanupFields(wrapper.fieldOrder.map(::Fields))
            }
        }

    }
}
