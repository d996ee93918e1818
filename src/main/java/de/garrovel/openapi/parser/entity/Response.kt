/*
 * Holds an immutable response entity with description, headers, content and links fields plus
 * extensions, each wrapped in Field so an unset value stays distinct from a present one. Every
 * setter copies the data class and then calls updateFields, which recomputes __field_order from
 * the fields now defined. Merges go field by field and then combine the two field orders. The
 * companion turns a Wrapper into a Response through extensionParser and supplies the Jackson
 * serializer and deserializer that use it.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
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
 * Both Jackson classes are built with the companion object, so reading and writing go through
 * parseWrapper and the entityDescriptor below.
 */
@JsonSerialize(using = Response.Companion.Serializer::class)
@JsonDeserialize(using = Response.Companion.Deserializer::class)
data class Response(
  val _description: Field<String> = Field.unset(),
  val _headers: Field<Map<String, Header>> = Field.unset(),
  val _content: Field<Map<String, MediaType>> = Field.unset(),
  val _links: Field<Map<String, ReferenceOrInstance<Link>>> = Field.unset(),
  val _extensions: Field<Map<String, Extension>> = Field.unset(),
  val __field_order: Set<Fields> = Fields.all,
  override val __referenceName: String? = null,
) : Referenceable {
  /**
   * Computed lazily once per instance, and each copy gets its own descriptor. The four named
   * fields are keyed by their document names, extensions go in listOfFields without a key, and the
   * stored field order is handed over as plain strings.
   */
  override val entityDescriptor: EntityDescriptor by lazy {
    EntityDescriptor(
      entity = this,
      jsonNode = null,
      map = mapOf("description" to _description, "headers" to _headers, "content" to _content, "links" to _links),
      listOfFields = listOf(_extensions),
      flatten = emptyList(),
      order = __field_order.map { it.value },
    )
  }

  /**
   * Gives null when the field is unset.
   */
  val description: String?
    get() = this._description.getOrNull()

  /**
   * Each setter in this class ends in updateFields, so the field order always follows which fields
   * are defined after the change.
   */
  fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()

  fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(_description.updater())

  fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(updater(it)) } }

  fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) =
    mergeDescription(descriptionFieldToMerge.getOrNull())

  /**
   * A null incoming description leaves this unchanged. Otherwise both branches store the incoming
   * value, so it wins: "A" merged with "B" gives "B".
   */
  fun mergeDescription(descriptionToMerge: String?) = when (descriptionToMerge) {
    null -> this
    else -> when (val oldDescription = _description.getOrNull()) {
      null -> setDescriptionField(Field(descriptionToMerge))
      else -> setDescription(descriptionToMerge)
    }
  }

  fun setDescription(description: String?) = setDescriptionField(Field(description))

  fun unsetDescription() = setDescriptionField(Field.unset())

  /**
   * error() throws IllegalStateException when a non-null description is already present, instead
   * of overwriting it.
   */
  fun addDescription(description: String) = when (this.description) {
    null -> setDescription(description)
    else -> error("Field description of Entity Response is already set to '${this.description}', refused to add new value '$description'")
  }

  val headers: Map<String, Header>?
    get() = this._headers.getOrNull()

  fun setHeadersField(headers: Field<Map<String, Header>>) = copy(_headers = headers).updateFields()

  fun updateHeadersField(updater: Field<Map<String, Header>>.() -> Field<Map<String, Header>>) =
    setHeadersField(_headers.updater())

  fun updateHeaders(updater: Map<String, Header>.() -> Map<String, Header>) =
    updateHeadersField { flatMap { Field(updater(it)) } }

  fun mergeHeadersField(headersFieldToMerge: Field<Map<String, Header>>) =
    mergeHeaders(headersFieldToMerge.getOrNull())

  /**
   * A null incoming map leaves this unchanged. An unset or null current map is replaced by the
   * incoming one as is. Otherwise the two maps are combined with mergeMap.
   */
  fun mergeHeaders(headersToMerge: Map<String, Header>?) = when (headersToMerge) {
    null -> this
    else -> when (val oldHeaders = _headers.getOrNull()) {
      null -> setHeadersField(Field(headersToMerge))
      else -> setHeaders(oldHeaders.mergeMap(headersToMerge))
    }
  }

  fun setHeaders(headers: Map<String, Header>?) = setHeadersField(Field(headers))

  fun unsetHeaders() = setHeadersField(Field.unset())

  /**
   * Delegates to mergeHeaders, so adding to an existing map combines the entries rather than
   * replacing the map.
   */
  fun addHeaders(headers: Map<String, Header>?) = mergeHeaders(headers)

  fun addHeaders(vararg headers: Pair<String, Header>) = addHeaders(headers.toMap())

  @Suppress("UNCHECKED_CAST")
  fun addHeader(key: String, value: Header?) = addHeaders((key to value) as Pair<String, Header>)

  fun addHeader(pair: Pair<String, Header>) = addHeaders(mapOf(pair))

  val content: Map<String, MediaType>?
    get() = this._content.getOrNull()

  fun setContentField(content: Field<Map<String, MediaType>>) = copy(_content = content).updateFields()

  fun updateContentField(updater: Field<Map<String, MediaType>>.() -> Field<Map<String, MediaType>>) =
    setContentField(_content.updater())

  fun updateContent(updater: Map<String, MediaType>.() -> Map<String, MediaType>) =
    updateContentField { flatMap { Field(updater(it)) } }

  fun mergeContentField(contentFieldToMerge: Field<Map<String, MediaType>>) =
    mergeContent(contentFieldToMerge.getOrNull())

  fun mergeContent(contentToMerge: Map<String, MediaType>?) = when (contentToMerge) {
    null -> this
    else -> when (val oldContent = _content.getOrNull()) {
      null -> setContentField(Field(contentToMerge))
      else -> setContent(oldContent.mergeMap(contentToMerge))
    }
  }

  fun setContent(content: Map<String, MediaType>?) = setContentField(Field(content))

  fun unsetContent() = setContentField(Field.unset())

  fun addContent(content: Map<String, MediaType>?) = mergeContent(content)

  fun addContent(vararg content: Pair<String, MediaType>) = addContent(content.toMap())

  @Suppress("UNCHECKED_CAST")
  fun addContent(key: String, value: MediaType?) = addContent((key to value) as Pair<String, MediaType>)

  fun addContent(pair: Pair<String, MediaType>) = addContent(mapOf(pair))

  val links: Map<String, ReferenceOrInstance<Link>>?
    get() = this._links.getOrNull()

  fun setLinksField(links: Field<Map<String, ReferenceOrInstance<Link>>>) = copy(_links = links).updateFields()

  fun updateLinksField(updater: Field<Map<String, ReferenceOrInstance<Link>>>.() -> Field<Map<String, ReferenceOrInstance<Link>>>) =
    setLinksField(_links.updater())

  fun updateLinks(updater: Map<String, ReferenceOrInstance<Link>>.() -> Map<String, ReferenceOrInstance<Link>>) =
    updateLinksField { flatMap { Field(updater(it)) } }

  fun mergeLinksField(linksFieldToMerge: Field<Map<String, ReferenceOrInstance<Link>>>) =
    mergeLinks(linksFieldToMerge.getOrNull())

  fun mergeLinks(linksToMerge: Map<String, ReferenceOrInstance<Link>>?) = when (linksToMerge) {
    null -> this
    else -> when (val oldLinks = _links.getOrNull()) {
      null -> setLinksField(Field(linksToMerge))
      else -> setLinks(oldLinks.mergeMap(linksToMerge))
    }
  }

  fun setLinks(links: Map<String, ReferenceOrInstance<Link>>?) = setLinksField(Field(links))

  fun unsetLinks() = setLinksField(Field.unset())

  fun addLinks(links: Map<String, ReferenceOrInstance<Link>>?) = mergeLinks(links)

  fun addLinks(vararg links: Pair<String, ReferenceOrInstance<Link>>) = addLinks(links.toMap())

  @Suppress("UNCHECKED_CAST")
  fun addLink(key: String, value: ReferenceOrInstance<Link>?) = addLinks((key to value) as Pair<String, ReferenceOrInstance<Link>>)

  fun addLink(pair: Pair<String, ReferenceOrInstance<Link>>) = addLinks(mapOf(pair))

  /**
   * Wraps a plain Link in Instance so it fits the ReferenceOrInstance values of the links map.
   */
  fun addLink(key: String, value: Link) = addLinks(key to Instance(value))

  /**
   * Unlike the other getters, this gives an empty map rather than null when extensions are unset.
   */
  val extensions: Map<String, Extension>
    get() = _extensions.getOrNull() ?: emptyMap()

  fun setExtensionsField(extensions: Field<Map<String, Extension>>) = copy(_extensions = extensions).updateFields()

  fun updateExtensionsField(updater: Field<Map<String, Extension>>.() -> Field<Map<String, Extension>>) =
    setExtensionsField(_extensions.updater())

  fun updateExtensions(updater: Map<String, Extension>.() -> Map<String, Extension>) =
    updateExtensionsField { flatMap { Field(updater(it)) } }

  fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>) =
    mergeExtensions(extensionsFieldToMerge.getOrNull())

  fun mergeExtensions(extensionsToMerge: Map<String, Extension>?) = when (extensionsToMerge) {
    null -> this
    else -> when (val oldExtensions = _extensions.getOrNull()) {
      null -> setExtensionsField(Field(extensionsToMerge))
      else -> setExtensions(oldExtensions.mergeMap(extensionsToMerge))
    }
  }

  fun setExtensions(extensions: Map<String, Extension>) = setExtensionsField(Field(extensions))

  fun unsetExtensions() = setExtensionsField(Field.unset())

  fun addExtensions(extensions: Map<String, Extension>) = mergeExtensions(extensions)

  fun addExtensions(vararg extensions: Pair<String, Extension>) = addExtensions(extensions.toMap())

  @Suppress("UNCHECKED_CAST")
  fun addExtension(key: String, value: Extension?) = addExtensions((key to value) as Pair<String, Extension>)

  fun addExtension(pair: Pair<String, Extension>) = addExtensions(mapOf(pair))

  override fun toString() = toYamlString(false)

  /**
   * Collects the defined named fields plus one Fields per name from _extensions.getFields().
   * Stored order comes first, then cleanupFields appends all four standard names. Example: order
   * {links, description, headers, content} with only description and extension x-a defined gives
   * {description, x-a, headers, content, links}.
   */
  val fields: Set<Fields>
    get() = setOfNotNull(
      setOfNotNull(
        if (_description.isDefined()) Fields.description else null,
        if (_headers.isDefined()) Fields.headers else null,
        if (_content.isDefined()) Fields.content else null,
        if (_links.isDefined()) Fields.links else null,
      ),
      _extensions.getFields()?.map { Fields(it) }?.toSet(),
    ).flatten().toSet().run {
      // keep the stored order for the fields that are present, then append the remaining ones
      Fields.cleanupFields(
        __field_order.filter { contains(it) }.toSet() + this,
      )
    }

  /**
   * Call this after each change to a field so the recorded order covers newly defined fields and
   * drops absent extension names.
   */
  fun updateFields() = copy(__field_order = fields)

  /**
   * A null entity leaves this unchanged, and another Response is combined through merge.
   */
  override fun mergeEntity(other: Entity?): Response = when (other) {
    null -> this
    is Response -> merge(other)
    else -> TODO()
  }

  /**
   * Places this entity's order before the other's. updateFields then keeps only names that are
   * defined, plus the standard four.
   */
  fun mergeFields(other: Response) = copy(
    __field_order = Fields.cleanupFields(__field_order + other.__field_order),
  ).updateFields()

  /**
   * Field values are merged before mergeFields so its updateFields sees the final set of defined
   * fields. Values from other win for description and are combined by mergeMap for the maps.
   */
  fun merge(other: Response?) = when (other) {
    null -> this
    else -> mergeDescriptionField(other._description).mergeHeadersField(other._headers)
      .mergeContentField(other._content).mergeLinksField(other._links).mergeExtensionsField(other._extensions)
      .mergeFields(other)
  }

  /**
   * Exists only once a reference name is set: the name NotFound gives
   * "#/components/responses/NotFound".
   */
  override val referencePath get() = __referenceName?.let { "#/components/responses/$it" }

  fun setReferenceName(name: String) = copy(__referenceName = name)

  companion object : ReferenceParser<Response> {
    class Serializer : EntitySerializer<Response>(Response::class.java, this)

    class Deserializer : EntityDeserializer<Response>(Response::class.java, this)

    // Passes the wrapper to extensionParser, with parseWrapperWithExtensions as the function that
    // builds the Response from it. That builder appends Fields.all to the parsed order, so
    // standard names missing from the input still end up last.
    override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

    fun parseWrapperWithExtensions(
      wrapper: Wrapper,
      extensions: Field<Map<String, Extension>>,
      fieldOrder: Set<String>,
    ): Response = Response(
      wrapper.get("description").getNullOrElse { getSingle { getSingle { getString() } } },
      wrapper.get("headers").getNullOrElse {
        // Each headers entry is read through getNullOrElse before parsing, the same path used for
        // content and links.
        getMap {
          getNullOrElse {
            // Every header value is parsed as an entity by Header.parseEntityOpt.
            getSingle(Header.Companion::parseEntityOpt)
          }
        }
      },
      wrapper.get("content").getNullOrElse {
        getMap {
          getNullOrElse {
            // Media type values are parsed as plain entities; references are not accepted here.
            getSingle(MediaType.Companion::parseEntityOpt)
          }
        }
      },
      wrapper.get("links").getNullOrElse {
        getMap {
          getNullOrElse {
            // Links use parseReferenceOrEntityOpt because the map holds ReferenceOrInstance
            // values, so each entry may be a reference or an inline Link.
            getSingle(Link.Companion::parseReferenceOrEntityOpt)
          }
        }
      },
      extensions,
      fieldOrder.map { Fields(it) }.toSet() + Fields.all,
    )

    // A data class, so Fields built from the same name are equal. An extension name such as
    // Fields("x-a") can therefore be matched against the stored order.
    data class Fields(val value: String) {
      companion object {
        val description: Fields = Fields("description")
        val headers: Fields = Fields("headers")
        val content: Fields = Fields("content")
        val links: Fields = Fields("links")

        /**
         * The four standard names in declaration order. cleanupFields appends them after any names
         * already present.
         */
        val all = setOf(description, headers, content, links)

        /**
         * Empty, so the filter in cleanupFields currently removes nothing.
         */
        val skip: Set<Fields> = setOf()

        /**
         * Builds an order from the names the wrapper reports, cleaned up and completed with the
         * standard names.
         */
        fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })

        /**
         * Set union keeps first-seen order, so [links, x-a] gives {links, x-a, description,
         * headers, content}.
         */
        fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { skip.contains(it) }.toSet() + all
      }
      // A one-element set holding this field name.
      val set: Set<Fields> = setOf(this)
    }
  }
}
