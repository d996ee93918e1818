/*
 * Models an OpenAPI Link as an immutable value whose six named properties and extension map each
 * sit in a Field, so every setter, updater and merger returns a new copy rather than changing this
 * one. Each change goes through a set…Field method that copies and then calls updateFields, which
 * recomputes __field_order from the fields now defined while keeping their earlier order. Merging
 * combines two links property by property: strings take the incoming value, maps are combined with
 * mergeMap, and nested RequestBodyJson and Server values merge through their own mergeEntity. The
 * companion builds a Link from a Wrapper, and Jackson reaches it through the Serializer and
 * Deserializer named in the annotations.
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
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * Jackson reads and writes every Link through the nested Serializer and Deserializer, both of
 * which are built around the companion object.
 */
@JsonSerialize(using = Link.Companion.Serializer::class)
@JsonDeserialize(using = Link.Companion.Deserializer::class)
data class Link(
    val _operationId: Field<String> = Field.Companion.unset(),
    val _operationRef: Field<String> = Field.Companion.unset(),
    val _parameters: Field<Map<String, String>> = Field.Companion.unset(),
    val _requestBody: Field<RequestBodyJson> = Field.Companion.unset(),
    val _description: Field<String> = Field.Companion.unset(),
    val _server: Field<Server> = Field.Companion.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.Companion.unset(),
    val __field_order: Set<Fields> = Fields.all,
    override val __referenceName: String? = null,
) : Referenceable {

    /**
     * Yields null whenever getOrNull finds no value in the Field, so an unset field and one
     * holding null read the same here.
     */
    val operationId: String?
        get() = _operationId.getOrNull()

    /**
     * Every setter for this property funnels through here: copy replaces the one Field, then
     * updateFields rebuilds the field order so a newly defined operationId gets its place in
     * __field_order.
     */
    fun setOperationIdField(operationId: Field<String>): Link = copy(_operationId = operationId).updateFields()

    fun updateOperationIdField(updater: (Field<String>) -> Field<String>): Link =
        setOperationIdField(updater.invoke(_operationId))

    /**
     * Applies the updater inside Field.flatMap and wraps its result in a new Field, so the caller
     * works with the plain String and never with the Field.
     */
    fun updateOperationId(updater: (String) -> String): Link =
        updateOperationIdField { field -> field.flatMap { value -> Field(updater.invoke(value)) } }

    /**
     * Only the Field's value counts, so an incoming Field with no value leaves this Link unchanged
     * instead of unsetting operationId.
     */
    fun mergeOperationIdField(operationIdFieldToMerge: Field<String>): Link =
        mergeOperationId(operationIdFieldToMerge.getOrNull())

    /**
     * The incoming value wins. With a current value "a" and an incoming "b" the result holds "b".
     * With no current value it simply stores "b". Both branches end with the same stored Field.
     */
    fun mergeOperationId(operationIdToMerge: String?): Link = if (operationIdToMerge == null) {
        this
    } else {
        val oldOperationId = _operationId.getOrNull()
        if (oldOperationId == null) setOperationIdField(Field(operationIdToMerge)) else setOperationId(operationIdToMerge)
    }

    /**
     * Wraps even a null argument in Field(...), whereas unsetOperationId stores
     * Field.Companion.unset().
     */
    fun setOperationId(operationId: String?): Link = setOperationIdField(Field(operationId))

    fun unsetOperationId(): Link = setOperationIdField(Field.Companion.unset())

    /**
     * Strict one-time setter: it throws IllegalStateException when operationId already has a
     * non-null value, and otherwise behaves like setOperationId.
     */
    fun addOperationId(operationId: String): Link {
        if (this.operationId != null) {
            throw IllegalStateException(
                "Field operationId of Entity Link is already set to '${this.operationId}', refused to add new value '$operationId'"
            )
        }
        return setOperationId(operationId)
    }


    /**
     * operationRef follows the same accessor, set, update, merge and add pattern as operationId,
     * applied to _operationRef.
     */
    val operationRef: String?
        get() = _operationRef.getOrNull()

    fun setOperationRefField(operationRef: Field<String>): Link = copy(_operationRef = operationRef).updateFields()

    fun updateOperationRefField(updater: (Field<String>) -> Field<String>): Link =
        setOperationRefField(updater.invoke(_operationRef))

    fun updateOperationRef(updater: (String) -> String): Link =
        updateOperationRefField { field -> field.flatMap { value -> Field(updater.invoke(value)) } }

    fun mergeOperationRefField(operationRefFieldToMerge: Field<String>): Link =
        mergeOperationRef(operationRefFieldToMerge.getOrNull())

    fun mergeOperationRef(operationRefToMerge: String?): Link = if (operationRefToMerge == null) {
        this
    } else {
        val oldOperationRef = _operationRef.getOrNull()
        if (oldOperationRef == null) setOperationRefField(Field(operationRefToMerge)) else setOperationRef(operationRefToMerge)
    }

    fun setOperationRef(operationRef: String?): Link = setOperationRefField(Field(operationRef))

    fun unsetOperationRef(): Link = setOperationRefField(Field.Companion.unset())

    fun addOperationRef(operationRef: String): Link {
        if (this.operationRef != null) {
            throw IllegalStateException(
                "Field operationRef of Entity Link is already set to '${this.operationRef}', refused to add new value '$operationRef'"
            )
        }
        return setOperationRef(operationRef)
    }


    val parameters: Map<String, String>?
        get() = _parameters.getOrNull()

    fun setParametersField(parameters: Field<Map<String, String>>): Link = copy(_parameters = parameters).updateFields()

    fun updateParametersField(updater: (Field<Map<String, String>>) -> Field<Map<String, String>>): Link =
        setParametersField(updater.invoke(_parameters))

    fun updateParameters(updater: (Map<String, String>) -> Map<String, String>): Link =
        updateParametersField { field -> field.flatMap { value -> Field(updater.invoke(value)) } }

    fun mergeParametersField(parametersFieldToMerge: Field<Map<String, String>>): Link =
        mergeParameters(parametersFieldToMerge.getOrNull())

    /**
     * Maps are merged rather than replaced. When both sides hold a map, mergeMap combines the
     * current and incoming entries. When there is no current map, the incoming one is stored as it
     * is.
     */
    fun mergeParameters(parametersToMerge: Map<String, String>?): Link = if (parametersToMerge == null) {
        this
    } else {
        val oldParameters = _parameters.getOrNull()
        if (oldParameters == null) setParametersField(Field(parametersToMerge))
        else setParameters(mergeMap(oldParameters, parametersToMerge))
    }

    fun setParameters(parameters: Map<String, String>?): Link = setParametersField(Field(parameters))

    fun unsetParameters(): Link = setParametersField(Field.Companion.unset())

    /**
     * Unlike addOperationId, adding parameters never throws. It merges into any existing map, and
     * a null argument returns this Link unchanged.
     */
    fun addParameters(parameters: Map<String, String>?): Link = mergeParameters(parameters)

    /**
     * toMap builds the map from the pairs, and when two pairs share a key the later pair's value
     * is kept.
     */
    fun addParameters(vararg parameters: Pair<String, String>): Link = addParameters(parameters.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addParameter(key: String, value: String?): Link = addParameters((key to value) as Pair<String, String>)

    fun addParameter(pair: Pair<String, String>): Link = addParameters(mapOf(pair))


    val requestBody: RequestBodyJson?
        get() = _requestBody.getOrNull()

    fun setRequestBodyField(requestBody: Field<RequestBodyJson>): Link = copy(_requestBody = requestBody).updateFields()

    fun updateRequestBodyField(updater: (Field<RequestBodyJson>) -> Field<RequestBodyJson>): Link =
        setRequestBodyField(updater.invoke(_requestBody))

    fun updateRequestBody(updater: (RequestBodyJson) -> RequestBodyJson): Link =
        updateRequestBodyField { field -> field.flatMap { value -> Field(updater.invoke(value)) } }

    fun mergeRequestBodyField(requestBodyFieldToMerge: Field<RequestBodyJson>): Link =
        mergeRequestBody(requestBodyFieldToMerge.getOrNull())

    fun mergeRequestBody(requestBodyToMerge: RequestBodyJson?): Link = if (requestBodyToMerge == null) {
        this
    } else {
        val oldRequestBody = _requestBody.getOrNull()
        // A nested RequestBodyJson is merged through its own mergeEntity with the incoming body as
        // the argument, so the rules for its inner fields live in RequestBodyJson.
        if (oldRequestBody == null) setRequestBodyField(Field(requestBodyToMerge))
        else setRequestBody(oldRequestBody.mergeEntity(requestBodyToMerge))
    }

    fun setRequestBody(requestBody: RequestBodyJson?): Link = setRequestBodyField(Field(requestBody))

    fun unsetRequestBody(): Link = setRequestBodyField(Field.Companion.unset())

    fun addRequestBody(requestBody: RequestBodyJson): Link {
        if (this.requestBody != null) {
            throw IllegalStateException(
                "Field requestBody of Entity Link is already set to '${this.requestBody}', refused to add new value '$requestBody'"
            )
        }
        return setRequestBody(requestBody)
    }


    /**
     * description follows the same pattern as operationId: an incoming non-null value replaces the
     * current one, and addDescription refuses to overwrite.
     */
    val description: String?
        get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): Link = copy(_description = description).updateFields()

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Link =
        setDescriptionField(updater.invoke(_description))

    fun updateDescription(updater: (String) -> String): Link =
        updateDescriptionField { field -> field.flatMap { value -> Field(updater.invoke(value)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Link =
        mergeDescription(descriptionFieldToMerge.getOrNull())

    fun mergeDescription(descriptionToMerge: String?): Link = if (descriptionToMerge == null) {
        this
    } else {
        val oldDescription = _description.getOrNull()
        if (oldDescription == null) setDescriptionField(Field(descriptionToMerge)) else setDescription(descriptionToMerge)
    }

    fun setDescription(description: String?): Link = setDescriptionField(Field(description))

    fun unsetDescription(): Link = setDescriptionField(Field.Companion.unset())

    fun addDescription(description: String): Link {
        if (this.description != null) {
            throw IllegalStateException(
                "Field description of Entity Link is already set to '${this.description}', refused to add new value '$description'"
            )
        }
        return setDescription(description)
    }


    val server: Server?
        get() = _server.getOrNull()

    fun setServerField(server: Field<Server>): Link = copy(_server = server).updateFields()

    fun updateServerField(updater: (Field<Server>) -> Field<Server>): Link =
        setServerField(updater.invoke(_server))

    fun updateServer(updater: (Server) -> Server): Link =
        updateServerField { field -> field.flatMap { value -> Field(updater.invoke(value)) } }

    fun mergeServerField(serverFieldToMerge: Field<Server>): Link =
        mergeServer(serverFieldToMerge.getOrNull())

    fun mergeServer(serverToMerge: Server?): Link = if (serverToMerge == null) {
        this
    } else {
        val oldServer = _server.getOrNull()
        // Server is merged like requestBody: an existing Server absorbs the incoming one through
        // its own mergeEntity.
        if (oldServer == null) setServerField(Field(serverToMerge))
        else setServer(oldServer.mergeEntity(serverToMerge))
    }

    fun setServer(server: Server?): Link = setServerField(Field(server))

    fun unsetServer(): Link = setServerField(Field.Companion.unset())

    fun addServer(server: Server): Link {
        if (this.server != null) {
            throw IllegalStateException(
                "Field server of Entity Link is already set to '${this.server}', refused to add new value '$server'"
            )
        }
        return setServer(server)
    }


    /**
     * Unlike the other getters, this one never returns null: an unset or null extensions Field
     * reads as an empty map.
     */
    val extensions: Map<String, Extension>
        get() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Link = copy(_extensions = extensions).updateFields()

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Link =
        setExtensionsField(updater.invoke(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Link =
        updateExtensionsField { field -> field.flatMap { value -> Field(updater.invoke(value)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Link =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Link = if (extensionsToMerge == null) {
        this
    } else {
        val oldExtensions = _extensions.getOrNull()
        if (oldExtensions == null) setExtensionsField(Field(extensionsToMerge))
        else setExtensions(mergeMap(oldExtensions, extensionsToMerge))
    }

    /**
     * Takes a non-null map, unlike the other plain setters, which accept null.
     */
    fun setExtensions(extensions: Map<String, Extension>): Link = setExtensionsField(Field(extensions))

    fun unsetExtensions(): Link = setExtensionsField(Field.Companion.unset())

    /**
     * Merges like addParameters. Because the argument is non-null here, the call always either
     * stores the map or goes through mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): Link = mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension>): Link = addExtensions(extensions.toMap())

    @Suppress("UNCHECKED_CAST")
    fun addExtension(key: String, value: Extension?): Link = addExtensions((key to value) as Pair<String, Extension>)

    fun addExtension(pair: Pair<String, Extension>): Link = addExtensions(mapOf(pair))

    /**
     * Built once per instance on first access. Since every change yields a new copy, each copy
     * builds its own descriptor from its own fields. The six named Fields are passed by name, the
     * extensions Field in a separate list, and the field order as plain strings.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "operationId" to _operationId,
                "operationRef" to _operationRef,
                "parameters" to _parameters,
                "requestBody" to _requestBody,
                "description" to _description,
                "server" to _server,
            ),
            listOf(_extensions),
            emptyList(),
            this.__field_order.map { it.value }
        )
    }

    /**
     * Renders the Link with toYamlString instead of the data-class default, so logs and error
     * messages such as those thrown by the add methods show it in that form.
     */
    override fun toString(): String = toYamlString(this, false)

    // defined fields, keeping the stored order first and appending the remaining ones
    val fields: Set<Fields>
        get() {
            // Collects the defined named fields plus one Fields entry for each name that getFields
            // reports for the extensions. A null result from getFields adds nothing, because
            // setOfNotNull drops it before flatten.
            val allFields = setOfNotNull(
                setOfNotNull(
                    if (_operationId.isDefined()) Fields.operationId else null,
                    if (_operationRef.isDefined()) Fields.operationRef else null,
                    if (_parameters.isDefined()) Fields.parameters else null,
                    if (_requestBody.isDefined()) Fields.requestBody else null,
                    if (_description.isDefined()) Fields.description else null,
                    if (_server.isDefined()) Fields.server else null,
                ),
                getFields(_extensions)?.map { Fields(it) }?.toSet(),
            ).flatten().toSet()
            // The stored order is first filtered to names still defined, then the other defined
            // names follow, and cleanupFields appends Fields.all. Example: stored {server,
            // operationId, …} with defined {operationId, x-a} gives {operationId, x-a,
            // operationRef, parameters, requestBody, description, server}, so server loses its
            // earlier position.
            return Fields.cleanupFields(__field_order.filter { allFields.contains(it) }.toSet() + allFields)
        }

    /**
     * Called by every set…Field method, so __field_order always matches the fields defined after
     * the change.
     */
    fun updateFields(): Link = copy(__field_order = fields)

    /**
     * Entry point for generic Entity merging: null is a no-op, another Link merges field by field,
     * and any other Entity type throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): Link = when (other) {
        null -> this
        is Link -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Puts this Link's names first, then the other's names that are not yet present. updateFields
     * then keeps only the names that are still defined and appends Fields.all again.
     */
    fun mergeFields(other: Link): Link =
        copy(__field_order = Fields.cleanupFields(this.__field_order + other.__field_order)).updateFields()

    fun merge(other: Link?): Link {
        if (other == null) {
            return this
        }
        // Fields merge in a fixed sequence, each step working on the result of the previous one.
        // mergeFields runs last so that the combined order is computed from the fully merged
        // fields.
        return mergeOperationIdField(other._operationId)
            .mergeOperationRefField(other._operationRef)
            .mergeParametersField(other._parameters)
            .mergeRequestBodyField(other._requestBody)
            .mergeDescriptionField(other._description)
            .mergeServerField(other._server)
            .mergeExtensionsField(other._extensions)
            .mergeFields(other)
    }

    /**
     * Only a named Link yields a path: with __referenceName "next" the path is
     * "#/components/links/next", and without a name it is null.
     */
    override val referencePath: String? get() = __referenceName?.let { "#/components/links/${__referenceName}" }

    /**
     * Copies without calling updateFields, because the reference name is not part of the field
     * order.
     */
    fun setReferenceName(name: String): Link = copy(__referenceName = name)

    companion object : ReferenceParser<Link> {

        // Delegates to extensionParser and hands it parseWrapperWithExtensions as the callback.
        // That callback receives the extensions Field and the field order separately from the
        // named properties.
        override fun parseWrapper(wrapper: Wrapper): Link = extensionParser(wrapper, ::parseWrapperWithExtensions)

        // Each property is looked up by its OpenAPI key and read through getNullOrElse, with
        // nested getSingle calls producing the Field. requestBody and server are parsed by their
        // own companions' parseEntityOpt. The parsed order comes first and Fields.all is appended,
        // so names missing from the input still appear after it.
        fun parseWrapperWithExtensions(
            wrapper: Wrapper,
            extensions: Field<Map<String, Extension>>,
            fieldOrder: Set<String>,
        ): Link = Link(
            _operationId = wrapper.get("operationId").getNullOrElse { getSingle { getSingle { getString() } } },
            _operationRef = wrapper.get("operationRef").getNullOrElse { getSingle { getSingle { getString() } } },
            _parameters = wrapper.get("parameters").getNullOrElse { getMap { getNullOrElse { getString() } } },
            _requestBody = wrapper.get("requestBody")
                .getNullOrElse { getSingle { getSingle { getSingle(RequestBodyJson.Companion::parseEntityOpt) } } },
            _description = wrapper.get("description").getNullOrElse { getSingle { getSingle { getString() } } },
            _server = wrapper.get("server")
                .getNullOrElse { getSingle { getSingle { getSingle(Server.Companion::parseEntityOpt) } } },
            _extensions = extensions,
            __field_order = fieldOrder.map { Fields(it) }.toSet() + Fields.all,
        )

        // Both Jackson adapters pass Link's class and its companion to their shared base classes,
        // so parsing and writing stay tied to the companion.
        class Deserializer : EntityDeserializer<Link>(Link::class.java, Link)

        // Wraps a field name. As a data class, Fields("server") equals Fields.server, which lets
        // stored orders match names built from parsed strings or extension keys.
        data class Fields(val value: String) {
            // Holds a one-element set containing this name, for use in set arithmetic on field
            // orders.
            val set: Set<Fields> = setOf(this)

            companion object {
                val operationId = Fields("operationId")
                val operationRef = Fields("operationRef")
                val parameters = Fields("parameters")
                val requestBody = Fields("requestBody")
                val description = Fields("description")
                val server = Fields("server")

                // The six named properties in declaration order. Both cleanupFields and the parser
                // append this set, so every order ends with any of them not already placed
                // earlier.
                val all = setOf(
                    operationId,
                    operationRef,
                    parameters,
                    requestBody,
                    description,
                    server,
                )
                // Empty, so cleanupFields currently removes nothing and only deduplicates the
                // names and appends all.
                val skip = setOf<Fields>()

                fun cleanupFields(fields: Iterable<Fields>): Set<Fields> = fields.filterNot { skip.contains(it) }.toSet() + all

                // Builds an order from the key sequence that the Wrapper reports, normalized
                // through cleanupFields like every other order.
                fun fromWrapper(wrapper: Wrapper): Set<Fields> = cleanupFields(wrapper.getFieldOrder().map { Fields(it) })
            }
        }

        class Serializer : EntitySerializer<Link>(Link::class.java, Link)
    }
}
