/*
 * An immutable model of an OpenAPI response object, holding description, headers, content, links
 * and extensions, each wrapped in a Field that can be left unset. Every set, update, merge and add
 * method goes through the data class copy, so it returns a new Response and leaves the receiver
 * unchanged. merge combines two responses field by field, using the per-field merge methods. The
 * companion builds instances from a parsed Wrapper, and the nested Jackson classes hand this type
 * and that parser to the generic entity serializer and deserializer.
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
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Jackson looks up the nested Serializer and Deserializer through these annotations, so both
 * classes must stay inside the companion under these names.
 */
@JsonSerialize(using = Response.Companion.Serializer::class)
@JsonDeserialize(using = Response.Companion.Deserializer::class)
data class Response(
    val _description : Field<String> = Field.unset(),
    val _headers : Field<Map<String, Header>> = Field.unset(),
    val _content : Field<Map<String, MediaType>> = Field.unset(),
    val _links : Field<Map<String, ReferenceOrInstance<Link>>> = Field.unset(),
    val _extensions : Field<Map<String, Extension>> = Field.unset()
) : Referenceable {

    /**
     * The descriptor is built once per instance and then cached, which is sound only because every
     * field is a val. The four named fields sit in the key map under their JSON names, while
     * extensions is passed separately in listOfFields.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            jsonNode = null,
            map = mapOf(
                "description" to _description,
                "headers" to _headers,
                "content" to _content,
                "links" to _links
            ),
            listOfFields = listOf(_extensions),
            flatten = emptyList()
        )
    }

    /**
     * This reads the wrapped value through getOrNull.
     */
    fun getDescription() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>) = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>) = setDescriptionField(updater(_description))
    /**
     * The updater is applied through flatMap, and its non-null result is wrapped in a new Field.
     */
    fun updateDescription(updater: (String?) -> String) = updateDescriptionField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
    /**
     * A null input returns this unchanged. Otherwise both remaining branches store the incoming
     * text, so a scalar is replaced, not combined. For example, "A" merged with "B" gives "B", and
     * "A" merged with null stays "A".
     */
    fun mergeDescription(descriptionToMerge: String?) = when {
        descriptionToMerge == null -> this
        _description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
        else -> setDescription(descriptionToMerge)
    }

    fun setDescription(description: String?) = setDescriptionField(Field(description))

    fun unsetDescription() = setDescriptionField(Field.unset())

    /**
     * Unlike setDescription, this refuses to overwrite. If a description is already present,
     * error() throws an IllegalStateException that names both values.
     */
    fun addDescription(description: String) = when (val oldDescription = getDescription()) {
        null -> setDescription(description)
        else -> error("Field description of Entity ${javaClass.simpleName} is already set to '$oldDescription', refused to add new value '$description'")
    }

    fun getHeaders() = _headers.getOrNull()

    fun setHeadersField(headers: Field<Map<String, Header>>) = copy(_headers = headers)

    fun updateHeadersField(updater: (Field<Map<String, Header>>) -> Field<Map<String, Header>>) = setHeadersField(updater(_headers))
    fun updateHeaders(updater: (Map<String, Header>?) -> Map<String, Header>) = updateHeadersField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeHeadersField(headersFieldToMerge: Field<Map<String, Header>>) = mergeHeaders(headersFieldToMerge.getOrNull())
    /**
     * There are three cases. A null input leaves the response unchanged. With no existing headers,
     * the incoming map is stored as it is. When both maps are present, they are combined through
     * mergeMap.
     */
    fun mergeHeaders(headersToMerge: Map<String, Header>?) = when {
        headersToMerge == null -> this
        else -> when (val oldHeaders = _headers.getOrNull()) {
            null -> setHeadersField(Field(headersToMerge))
            else -> setHeaders(mergeMap(oldHeaders, headersToMerge))
        }
    }

    fun setHeaders(headers: Map<String, Header>?) = setHeadersField(Field(headers))

    fun unsetHeaders() = setHeadersField(Field.unset())

    /**
     * Adding headers is the same as merging them, so a key that is already present is handled by
     * mergeMap's rules rather than rejected.
     */
    fun addHeaders(headers: Map<String, Header>?) = mergeHeaders(headers)
    /**
     * toMap keeps the last pair when keys repeat, so addHeaders("a" to h1, "a" to h2) passes only
     * h2 on.
     */
    fun addHeaders(vararg headers: Pair<String, Header>) = addHeaders(headers.toMap())
    // a null value is passed on unchanged
    @Suppress("UNCHECKED_CAST")
    fun addHeader(key: String, value: Header?) = addHeaders((key to value) as Pair<String, Header>)
    /**
     * A single pair is wrapped in a one-entry map and merged like any other map.
     */
    fun addHeader(pair: Pair<String, Header>) = addHeaders(mapOf(pair))

    fun getContent() = _content.getOrNull()

    fun setContentField(content: Field<Map<String, MediaType>>) = copy(_content = content)

    fun updateContentField(updater: (Field<Map<String, MediaType>>) -> Field<Map<String, MediaType>>) = setContentField(updater(_content))
    fun updateContent(updater: (Map<String, MediaType>?) -> Map<String, MediaType>) = updateContentField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType>>) = mergeContent(contentFieldToMerge.getOrNull())
    /**
     * This follows the same three-case merge as the headers: null input changes nothing, an unset
     * field takes the map as it is, and two maps go through mergeMap.
     */
    fun mergeContent(contentToMerge: Map<String, MediaType>?) = when {
        contentToMerge == null -> this
        else -> when (val oldContent = _content.getOrNull()) {
            null -> setContentField(Field(contentToMerge))
            else -> setContent(mergeMap(oldContent, contentToMerge))
        }
    }

    fun setContent(content: Map<String, MediaType>?) = setContentField(Field(content))

    fun unsetContent() = setContentField(Field.unset())

    fun addContent(content: Map<String, MediaType>?) = mergeContent(content)
    fun addContent(vararg content: Pair<String, MediaType>) = addContent(content.toMap())
    // a null value is passed on unchanged
    @Suppress("UNCHECKED_CAST")
    fun addContent(key: String, value: MediaType?) = addContent((key to value) as Pair<String, MediaType>)
    fun addContent(pair: Pair<String, MediaType>) = addContent(mapOf(pair))

    fun getLinks() = _links.getOrNull()

    fun setLinksField(links: Field<Map<String, ReferenceOrInstance<Link>>>) = copy(_links = links)

    fun updateLinksField(updater: (Field<Map<String, ReferenceOrInstance<Link>>>) -> Field<Map<String, ReferenceOrInstance<Link>>>) = setLinksField(updater(_links))
    fun updateLinks(updater: (Map<String, ReferenceOrInstance<Link>>?) -> Map<String, ReferenceOrInstance<Link>>) = updateLinksField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeLinksField(linksFieldToMerge: Field<Map<String, ReferenceOrInstance<Link>>>) = mergeLinks(linksFieldToMerge.getOrNull())
    /**
     * This uses the same merge rules as headers and content, and reference and instance entries
     * are passed to mergeMap alike.
     */
    fun mergeLinks(linksToMerge: Map<String, ReferenceOrInstance<Link>>?) = when {
        linksToMerge == null -> this
        else -> when (val oldLinks = _links.getOrNull()) {
            null -> setLinksField(Field(linksToMerge))
            else -> setLinks(mergeMap(oldLinks, linksToMerge))
        }
    }

    fun setLinks(links: Map<String, ReferenceOrInstance<Link>>?) = setLinksField(Field(links))

    fun unsetLinks() = setLinksField(Field.unset())

    fun addLinks(links: Map<String, ReferenceOrInstance<Link>>?) = mergeLinks(links)
    fun addLinks(vararg links: Pair<String, ReferenceOrInstance<Link>>) = addLinks(links.toMap())
    // a null value is passed on unchanged
    @Suppress("UNCHECKED_CAST")
    fun addLink(key: String, value: ReferenceOrInstance<Link>?) = addLinks((key to value) as Pair<String, ReferenceOrInstance<Link>>)
    fun addLink(pair: Pair<String, ReferenceOrInstance<Link>>) = addLinks(mapOf(pair))
    /**
     * A plain Link is wrapped in Instance so it fits the map of ReferenceOrInstance values.
     */
    fun addLink(key: String, value: Link) = addLinks(key to Instance(value))

    /**
     * Unlike the other getters, this never returns null: an absent map comes back as an empty map.
     */
    fun getExtensions() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>) = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>) = setExtensionsField(updater(_extensions))
    /**
     * The updater is typed to take a non-null Map, unlike the nullable parameters of the other
     * update methods.
     */
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>) = updateExtensionsField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?) = when {
        extensionsToMerge == null -> this
        else -> when (val oldExtensions = _extensions.getOrNull()) {
            null -> setExtensionsField(Field(extensionsToMerge))
            else -> setExtensions(mergeMap(oldExtensions, extensionsToMerge))
        }
    }

    /**
     * setExtensions accepts only a non-null map, so it can't store a null value the way the other
     * setters can.
     */
    fun setExtensions(extensions: Map<String, Extension>) = setExtensionsField(Field(extensions))

    fun unsetExtensions() = setExtensionsField(Field.unset())

    fun addExtensions(extensions: Map<String, Extension>) = mergeExtensions(extensions)
    fun addExtensions(vararg extensions: Pair<String, Extension>) = addExtensions(extensions.toMap())
    // a null value is passed on unchanged
    @Suppress("UNCHECKED_CAST")
    fun addExtension(key: String, value: Extension?) = addExtensions((key to value) as Pair<String, Extension>)
    fun addExtension(pair: Pair<String, Extension>) = addExtensions(mapOf(pair))

    /**
     * A null entity yields this, and a Response delegates to merge. Any other Entity type throws
     * NotImplementedError.
     */
    override fun mergeEntity(other: Entity?) = when (other) {
        null -> this
        is Response -> this.merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Each step runs on the copy returned by the step before it. A field of other that is null
     * leaves the current value in place, description is replaced, and the four maps are combined
     * through mergeMap.
     */
    fun merge(other: Response?) = when (other) {
        null -> this
        else -> mergeDescriptionField(other._description)
            .mergeHeadersField(other._headers)
            .mergeContentField(other._content)
            .mergeLinksField(other._links)
            .mergeExtensionsField(other._extensions)
    }

    /**
     * This overrides the generated data class toString, so printing a Response renders it as YAML.
     */
    override fun toString() = this.toYamlString()

    companion object : ReferenceParser<Response> {
        // extensionParser supplies the extensions Field and then calls parseWrapperWithExtensions
        // with the same wrapper.
        override fun parseWrapper(wrapper: Wrapper) = wrapper.extensionParser(::parseWrapperWithExtensions)

        // Each key is read through getNullOrElse. Map fields are parsed entry by entry, with each
        // value going to the matching companion's parse function, and links go through
        // parseReferenceOrEntityOpt so they can accept a reference as well as an inline Link.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>) = Response(
            _description = wrapper.get("description").getNullOrElse { getSingle { getSingle { getString() } } },
            _headers = wrapper.get("headers").getNullOrElse { getMap { getNullOrElse { getSingle(Header.Companion::parseEntityOpt) } } },
            _content = wrapper.get("content").getNullOrElse { getMap { getNullOrElse { getSingle(MediaType.Companion::parseEntityOpt) } } },
            _links = wrapper.get("links").getNullOrElse { getMap { getNullOrElse { getSingle(Link.Companion::parseReferenceOrEntityOpt) } } },
            _extensions = extensions
        )

        // Both classes pass the Response class and this companion parser to the generic Jackson
        // adapters.
        class Deserializer : EntityDeserializer<Response>(Response::class.java, Response)
        class Serializer : EntitySerializer<Response>(Response::class.java, Response)

    }
}
