/*
 * RequestBody is an immutable data class that holds four Field-wrapped values: description,
 * content, required and extensions. Every setter, update, merge and add method returns a new
 * instance built through copy, and this instance never changes. merge chains the four per-field
 * merges in a fixed order. Parsing goes through the companion: extensionParser supplies the
 * extensions Field, and parseWrapperWithExtensions reads the other three keys through
 * getNullOrElse and their field parsers. The class annotations route Jackson to the nested
 * Serializer and Deserializer, which both use that companion.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.common.util.toYamlString

/**
 * A request body; in the components and operations it may also stand as a Reference.
 */
@JsonSerialize(using = RequestBody.Companion.Serializer::class)
@JsonDeserialize(using = RequestBody.Companion.Deserializer::class)
data class RequestBody(
    val _description: Field<String> = Field.unset(),
    val _content: Field<Map<String, MediaType>> = Field.unset(),
    val _required: Field<Boolean> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Referenceable {

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // The three named fields go into the map under their document key names, and extensions
        // are passed separately in the list. The second argument is null here, in the slot where
        // RequestBodyJson passes its raw node.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "description" to _description,
                "content" to _content,
                "required" to _required
            ),
            listOf(_extensions),
        )
    }

    /**
     * Returns getOrNull of the wrapped Field, so a caller that needs the Field itself reads
     * _description instead.
     */
    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): RequestBody = copy(_description = description)

    /**
     * The updater receives the whole Field, not the plain value, so it can replace the Field or
     * unset it.
     */
    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): RequestBody = setDescriptionField(updater(_description))

    /**
     * The updater is applied to the wrapped value through Field.flatMap, and its result is wrapped
     * again in a new Field.
     */
    fun updateDescription(updater: (String) -> String): RequestBody = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * The incoming Field is unwrapped with getOrNull, so an incoming field without a value behaves
     * like a null argument.
     */
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): RequestBody = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeDescription(descriptionToMerge: String?): RequestBody = if (descriptionToMerge == null) this else setDescription(descriptionToMerge)

    /**
     * Whatever is passed, null included, is wrapped with Field(...). unsetDescription instead
     * stores Field.unset().
     */
    fun setDescription(description: String?): RequestBody = setDescriptionField(Field(description))

    fun unsetDescription(): RequestBody = setDescriptionField(Field.unset())

    /**
     * Unlike setDescription, this refuses to overwrite an existing value. For example, if the
     * description is "A", addDescription("B") throws an IllegalStateException whose message quotes
     * both 'A' and 'B'.
     */
    fun addDescription(description: String): RequestBody {
        if (this.description != null) throw IllegalStateException("Field description of Entity RequestBody is already set to '${this.description}', refused to add new value '$description'")
        return setDescription(description)
    }

    val content: Map<String, MediaType>? get() = _content.getOrNull()

    fun setContentField(content: Field<Map<String, MediaType>>): RequestBody = copy(_content = content)

    fun updateContentField(updater: (Field<Map<String, MediaType>>) -> Field<Map<String, MediaType>>): RequestBody = setContentField(updater(_content))

    fun updateContent(updater: (Map<String, MediaType>) -> Map<String, MediaType>): RequestBody = updateContentField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * As with the description, the incoming Field is unwrapped with getOrNull before merging.
     */
    fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType>>): RequestBody = mergeContent(contentFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeContent(contentToMerge: Map<String, MediaType>?): RequestBody = when {
        contentToMerge == null -> this
        // When there is no current map, the incoming map is stored as it is, without mergeMap. For
        // example, an unset content merged with {"application/json" to m} becomes exactly that
        // map.
        _content.getOrNull() == null -> setContentField(Field(contentToMerge))
        else -> setContent(_content.getOrNull()!!.mergeMap(contentToMerge))
    }

    fun setContent(content: Map<String, MediaType>?): RequestBody = setContentField(Field(content))

    fun unsetContent(): RequestBody = setContentField(Field.unset())

    /**
     * Adding goes through mergeContent, so keys already present are combined by mergeMap.
     */
    fun addContent(content: Map<String, MediaType>): RequestBody = mergeContent(content)

    /**
     * The pairs become a map with toMap before merging, so a key repeated within one call keeps
     * its last pair.
     */
    fun addContent(vararg content: Pair<String, MediaType>): RequestBody = addContent(content.toMap())

    /**
     * A single entry goes through the vararg overload and so also ends in mergeContent.
     */
    fun addContent(key: String, value: MediaType): RequestBody = addContent(key to value)

    val required: Boolean? get() = _required.getOrNull()

    fun setRequiredField(required: Field<Boolean>): RequestBody = copy(_required = required)

    fun updateRequiredField(updater: (Field<Boolean>) -> Field<Boolean>): RequestBody = setRequiredField(updater(_required))

    /**
     * Same flatMap pattern as updateDescription, applied to the Boolean.
     */
    fun updateRequired(updater: (Boolean) -> Boolean): RequestBody = updateRequiredField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeRequiredField(requiredFieldToMerge: Field<Boolean>): RequestBody = mergeRequired(requiredFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeRequired(requiredToMerge: Boolean?): RequestBody = if (requiredToMerge == null) this else setRequired(requiredToMerge)

    fun setRequired(required: Boolean?): RequestBody = setRequiredField(Field(required))

    fun unsetRequired(): RequestBody = setRequiredField(Field.unset())

    /**
     * The check is for null, not for true. A body already holding required = false also makes this
     * throw.
     */
    fun addRequired(required: Boolean): RequestBody {
        if (this.required != null) throw IllegalStateException("Field required of Entity RequestBody is already set to '${this.required}', refused to add new value '$required'")
        return setRequired(required)
    }

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    /**
     * Replaces the whole extensions Field; nothing is merged.
     */
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): RequestBody = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): RequestBody = setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): RequestBody = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): RequestBody = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): RequestBody = when {
        extensionsToMerge == null -> this
        // When there are no current extensions, the incoming map is stored directly; mergeMap runs
        // only when both sides hold a map.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    /**
     * Unlike setContent, this takes a non-null map, so it cannot store Field(null).
     */
    fun setExtensions(extensions: Map<String, Extension>): RequestBody = setExtensionsField(Field(extensions))

    fun unsetExtensions(): RequestBody = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): RequestBody = mergeExtensions(extensions)

    /**
     * toMap keeps the last pair for a key repeated within this call.
     */
    fun addExtensions(vararg extensions: Pair<String, Extension>): RequestBody = addExtensions(extensions.toMap())

    fun addExtension(key: String, value: Extension): RequestBody = addExtensions(key to value)

    /**
     * Renders the entity as YAML text rather than the data class default form.
     */
    override fun toString() = toYamlString(this)

    /**
     * A null argument returns this unchanged, and another RequestBody is handed to merge.
     */
    override fun mergeEntity(other: Entity?): RequestBody = when (other) {
        null -> this
        is RequestBody -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: RequestBody?): RequestBody = if (other == null) this else this
            .mergeDescriptionField(other._description)
            .mergeContentField(other._content)
            .mergeRequiredField(other._required)
            .mergeExtensionsField(other._extensions)

    companion object : ReferenceParser<RequestBody> {
        // extensionParser calls parseWrapperWithExtensions with the wrapper and an extensions
        // Field, which is then stored as it is in _extensions.
        override fun parseWrapper(wrapper: Wrapper): RequestBody = wrapper.extensionParser(::parseWrapperWithExtensions)

        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): RequestBody = RequestBody(
            _description = wrapper["description"].getNullOrElse(SingleSingleStringField),
            _content = wrapper["content"].getNullOrElse(MediaTypeMapField),
            _required = wrapper["required"].getNullOrElse(RequestBodyRequiredField),
            _extensions = extensions,
        )

        // Both Jackson hooks get the companion as their parser, which ties serialization and
        // deserialization to the same parsing code.
        class Deserializer : EntityDeserializer<RequestBody>(RequestBody::class.java, Companion)
        class Serializer : EntitySerializer<RequestBody>(RequestBody::class.java, Companion)
    }
}
