/*
 * Holds one tag of an API description as an immutable data class whose four properties are Field
 * values, so an unset key can be told apart from one written as null. Each property has the same
 * family of methods: a nullable getter, then set, update, merge, unset and add variants that end
 * in copy() and return a new Tag. The companion is the Parser that Jackson reaches through the
 * nested Serializer and Deserializer named in the annotations. It strips the x- keys first and
 * then reads the rest.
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
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * A tag used by operations, with its description.
 */
@JsonSerialize(using = Tag.Companion.Serializer::class)
@JsonDeserialize(using = Tag.Companion.Deserializer::class)
data class Tag(
    val _name: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _externalDocs: Field<ExternalDocumentation?> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Entity {

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // Lists the regular fields under their JSON keys in the order name, description,
        // externalDocs, and hands the extensions Field over in a separate list.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "name" to _name,
                "description" to _description,
                "externalDocs" to _externalDocs
            ),
            listOf(_extensions),
        )
    }

    /**
     * Reads null both when the field is unset and when it is defined as null; check
     * _name.isDefined() to tell the two apart.
     */
    val name: String? get() = _name.getOrNull()

    /**
     * Every other name method, from update through add, ends in this copy call.
     */
    fun setNameField(name: Field<String>): Tag = copy(_name = name)

    /**
     * The updater gets the whole Field, so it may also unset the name or define one where none
     * was.
     */
    fun updateNameField(updater: (Field<String>) -> Field<String>): Tag = setNameField(updater(_name))

    /**
     * The updater sees only the plain value, reached through flatMap; example: updateName {
     * it.uppercase() } on "pets" gives "PETS".
     */
    fun updateName(updater: (String) -> String): Tag = updateNameField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * An unset field and one defined as null both come through as null, so neither overwrites the
     * current name.
     */
    fun mergeNameField(nameFieldToMerge: Field<String>): Tag = mergeName(nameFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeName(nameToMerge: String?): Tag = if (nameToMerge == null) this else setName(nameToMerge)

    /**
     * Field(null) is a defined null, so setName(null) keeps the key and writes it as null.
     */
    fun setName(name: String?): Tag = setNameField(Field(name))

    /**
     * Unlike setName(null), this makes the field unset, so the key is left out when the Tag is
     * written.
     */
    fun unsetName(): Tag = setNameField(Field.unset())

    /**
     * Only a non-null name blocks adding; an unset name or one defined as null is replaced without
     * error.
     */
    fun addName(name: String): Tag {
        if (this.name != null) throw IllegalStateException("Field name of Entity Tag is already set to '${this.name}', refused to add new value '$name'")
        return setName(name)
    }

    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): Tag = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Tag = setDescriptionField(updater(_description))

    fun updateDescription(updater: (String) -> String): Tag = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Tag = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeDescription(descriptionToMerge: String?): Tag = if (descriptionToMerge == null) this else setDescription(descriptionToMerge)

    fun setDescription(description: String?): Tag = setDescriptionField(Field(description))

    fun unsetDescription(): Tag = setDescriptionField(Field.unset())

    fun addDescription(description: String): Tag {
        if (this.description != null) throw IllegalStateException("Field description of Entity Tag is already set to '${this.description}', refused to add new value '$description'")
        return setDescription(description)
    }

    val externalDocs: ExternalDocumentation? get() = _externalDocs.getOrNull()

    fun setExternalDocsField(externalDocs: Field<ExternalDocumentation?>): Tag = copy(_externalDocs = externalDocs)

    fun updateExternalDocsField(updater: (Field<ExternalDocumentation?>) -> Field<ExternalDocumentation?>): Tag = setExternalDocsField(updater(_externalDocs))

    fun updateExternalDocs(updater: (ExternalDocumentation?) -> ExternalDocumentation?): Tag = updateExternalDocsField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Goes through mergeExternalDocs, so an incoming unset or null value is dropped before any
     * merging.
     */
    fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation?>): Tag = mergeExternalDocs(externalDocsFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; when both are present they are merged through mergeEntity.
     */
    fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?): Tag = when {
        externalDocsToMerge == null -> this
        // With no current value, or a defined null, the incoming docs are stored as they are and
        // mergeEntity is not called.
        _externalDocs.getOrNull() == null -> setExternalDocsField(Field(externalDocsToMerge))
        else -> setExternalDocs(_externalDocs.getOrNull()!!.mergeEntity(externalDocsToMerge))
    }

    fun setExternalDocs(externalDocs: ExternalDocumentation?): Tag = setExternalDocsField(Field(externalDocs))

    /**
     * Removes the key from the written output, whereas setExternalDocs(null) would keep it as
     * null.
     */
    fun unsetExternalDocs(): Tag = setExternalDocsField(Field.unset())

    fun addExternalDocs(externalDocs: ExternalDocumentation): Tag {
        if (this.externalDocs != null) throw IllegalStateException("Field externalDocs of Entity Tag is already set to '${this.externalDocs}', refused to add new value '$externalDocs'")
        return setExternalDocs(externalDocs)
    }

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Tag = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Tag = setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Tag = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Unset and null incoming maps both come through as null and leave the current extensions as
     * they are.
     */
    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Tag = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Tag = when {
        extensionsToMerge == null -> this
        // With no stored map yet, the incoming one is taken whole; example: unset plus {x-a} gives
        // {x-a} without calling mergeMap.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    fun setExtensions(extensions: Map<String, Extension>): Tag = setExtensionsField(Field(extensions))

    fun unsetExtensions(): Tag = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): Tag = mergeExtensions(extensions)

    /**
     * toMap keeps the last value for a repeated key, so addExtensions("x-a" to a, "x-a" to b)
     * merges only b.
     */
    fun addExtensions(vararg extensions: Pair<String, Extension>): Tag = addExtensions(extensions.toMap())

    fun addExtension(key: String, value: Extension): Tag = addExtensions(key to value)

    /**
     * Printing a Tag renders it as YAML through toYamlString, so logging one serializes it.
     */
    override fun toString() = toYamlString(this)

    override fun mergeEntity(other: Entity?): Tag = when (other) {
        null -> this
        is Tag -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: Tag?): Tag = if (other == null) this else this
            .mergeNameField(other._name)
            .mergeDescriptionField(other._description)
            .mergeExternalDocsField(other._externalDocs)
            .mergeExtensionsField(other._extensions)

    companion object : Parser<Tag> {
        // extensionParser removes the x- keys from a deep copy of the node before
        // parseWrapperWithExtensions runs, so they are not read twice; with none, the extensions
        // field is unset.
        override fun parseWrapper(wrapper: Wrapper): Tag = wrapper.extensionParser(::parseWrapperWithExtensions)

        // getNullOrElse keeps a missing key unset and an explicit JSON null as a defined null;
        // only other values reach the field parsers.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Tag = Tag(
            _name = wrapper["name"].getNullOrElse(SingleSingleStringField),
            _description = wrapper["description"].getNullOrElse(SingleSingleStringField),
            _externalDocs = wrapper["externalDocs"].getNullOrElse(ExternalDocumentationField),
            _extensions = extensions,
        )

        // Both pass Tag's class and the companion to the shared Jackson base classes that the
        // annotations on Tag point to.
        class Deserializer : EntityDeserializer<Tag>(Tag::class.java, Companion)
        class Serializer : EntitySerializer<Tag>(Tag::class.java, Companion)
    }
}
