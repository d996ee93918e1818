/*
 * Holds an external-documentation object as an immutable value whose description, url and
 * extensions each sit in a Field, so an absent key can be told apart from a set one. Every change
 * goes through a set…Field method that calls copy, and the update, merge, add and unset helpers
 * all funnel into those. merge and mergeEntity fold another instance in field by field, keeping
 * this one's value wherever the other has none. The companion parses from a Wrapper through
 * extensionParser, and the annotations route Jackson to the Serializer and Deserializer built on
 * that companion.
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
 * A reference to external documentation.
 */
@JsonSerialize(using = ExternalDocumentation.Companion.Serializer::class)
@JsonDeserialize(using = ExternalDocumentation.Companion.Deserializer::class)
data class ExternalDocumentation(
    val _description: Field<String> = Field.unset(),
    val _url: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Entity {

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // The second argument is passed as null and the extensions field goes in its own list;
        // mapOf keeps insertion order, so description is listed before url wherever this map is
        // iterated.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "description" to _description,
                "url" to _url
            ),
            listOf(_extensions),
        )
    }

    /**
     * Null whenever getOrNull finds no value; the raw _description keeps the Field itself for
     * callers that need more than the value.
     */
    val description: String? get() = _description.getOrNull()

    /**
     * The single point where description changes; copy carries url and extensions over as they
     * are.
     */
    fun setDescriptionField(description: Field<String>): ExternalDocumentation = copy(_description = description)

    /**
     * The updater sees and returns the whole Field, so it can also unset the value or fill an
     * absent one.
     */
    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): ExternalDocumentation = setDescriptionField(updater(_description))

    /**
     * The updater's String is wrapped back into a Field inside flatMap of the current field, so
     * flatMap decides whether it runs when no value is held.
     */
    fun updateDescription(updater: (String) -> String): ExternalDocumentation = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Reduces the incoming Field to its value, so an unset field merges exactly like null and
     * changes nothing.
     */
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): ExternalDocumentation = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeDescription(descriptionToMerge: String?): ExternalDocumentation = if (descriptionToMerge == null) this else setDescription(descriptionToMerge)

    /**
     * Takes a nullable value and wraps it as Field(description) with no null check.
     */
    fun setDescription(description: String?): ExternalDocumentation = setDescriptionField(Field(description))

    /**
     * Stores Field.unset(), the same state a freshly constructed instance starts in.
     */
    fun unsetDescription(): ExternalDocumentation = setDescriptionField(Field.unset())

    /**
     * Write-once setter that succeeds only while description reads as null. For example,
     * addDescription("a") followed by addDescription("b") throws IllegalStateException naming both
     * values, whereas setDescription("b") would replace "a".
     */
    fun addDescription(description: String): ExternalDocumentation {
        if (this.description != null) throw IllegalStateException("Field description of Entity ExternalDocumentation is already set to '${this.description}', refused to add new value '$description'")
        return setDescription(description)
    }

    val url: String? get() = _url.getOrNull()

    /**
     * Same copy-based pattern as description; only _url changes.
     */
    fun setUrlField(url: Field<String>): ExternalDocumentation = copy(_url = url)

    fun updateUrlField(updater: (Field<String>) -> Field<String>): ExternalDocumentation = setUrlField(updater(_url))

    fun updateUrl(updater: (String) -> String): ExternalDocumentation = updateUrlField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * An unset incoming url merges as null and leaves the current url in place.
     */
    fun mergeUrlField(urlFieldToMerge: Field<String>): ExternalDocumentation = mergeUrl(urlFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeUrl(urlToMerge: String?): ExternalDocumentation = if (urlToMerge == null) this else setUrl(urlToMerge)

    fun setUrl(url: String?): ExternalDocumentation = setUrlField(Field(url))

    fun unsetUrl(): ExternalDocumentation = setUrlField(Field.unset())

    /**
     * Throws once url reads non-null, so adding twice fails where setUrl would overwrite.
     */
    fun addUrl(url: String): ExternalDocumentation {
        if (this.url != null) throw IllegalStateException("Field url of Entity ExternalDocumentation is already set to '${this.url}', refused to add new value '$url'")
        return setUrl(url)
    }

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    /**
     * Replaces the whole extensions Field, dropping any entries that are not in the new map.
     */
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): ExternalDocumentation = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): ExternalDocumentation = setExtensionsField(updater(_extensions))

    /**
     * The updater gets the map held in the field through flatMap, not the orEmpty view that
     * extensions returns.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): ExternalDocumentation = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): ExternalDocumentation = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): ExternalDocumentation = when {
        // With nothing to add, the same instance comes back.
        extensionsToMerge == null -> this
        // With no current map, the incoming one is stored as is and mergeMap is skipped; for
        // example, merging {x-a} into an unset field yields exactly {x-a}.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    /**
     * Overwrites the stored map, unlike addExtensions, which merges.
     */
    fun setExtensions(extensions: Map<String, Extension>): ExternalDocumentation = setExtensionsField(Field(extensions))

    fun unsetExtensions(): ExternalDocumentation = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): ExternalDocumentation = mergeExtensions(extensions)

    /**
     * toMap keeps the last pair for a repeated key, so addExtensions("x-a" to e1, "x-a" to e2)
     * passes only e2 on to the merge.
     */
    fun addExtensions(vararg extensions: Pair<String, Extension>): ExternalDocumentation = addExtensions(extensions.toMap())

    /**
     * Single-entry shortcut that still merges with existing keys via mergeExtensions.
     */
    fun addExtension(key: String, value: Extension): ExternalDocumentation = addExtensions(key to value)

    /**
     * Renders the entity as YAML through toYamlString, so printed instances show the document form
     * rather than the data-class fields.
     */
    override fun toString() = toYamlString(this)

    /**
     * Dispatches on the runtime type of other; an ExternalDocumentation goes to merge.
     */
    override fun mergeEntity(other: Entity?): ExternalDocumentation = when (other) {
        // A null entity has nothing to contribute, so this is returned.
        null -> this
        is ExternalDocumentation -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: ExternalDocumentation?): ExternalDocumentation = if (other == null) this else this
            .mergeDescriptionField(other._description)
            .mergeUrlField(other._url)
            .mergeExtensionsField(other._extensions)

    /**
     * Implements Parser, and this same object is handed to both the Deserializer and the
     * Serializer.
     */
    companion object : Parser<ExternalDocumentation> {
        // extensionParser is given parseWrapperWithExtensions as a function reference and supplies
        // the extensions field to it.
        override fun parseWrapper(wrapper: Wrapper): ExternalDocumentation = wrapper.extensionParser(::parseWrapperWithExtensions)

        // The keys read here, description and url, match the names the descriptor lists; each
        // value is read with getNullOrElse(SingleSingleStringField).
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): ExternalDocumentation = ExternalDocumentation(
            _description = wrapper["description"].getNullOrElse(SingleSingleStringField),
            _url = wrapper["url"].getNullOrElse(SingleSingleStringField),
            _extensions = extensions,
        )

        // Named by the JsonDeserialize annotation on the class; binds the entity class to the
        // companion parser.
        class Deserializer : EntityDeserializer<ExternalDocumentation>(ExternalDocumentation::class.java, Companion)
        // Named by the JsonSerialize annotation; also built from the companion.
        class Serializer : EntitySerializer<ExternalDocumentation>(ExternalDocumentation::class.java, Companion)
    }
}
