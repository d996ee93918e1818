/*
 * Models an OpenAPI Link object as an immutable data class in which each property sits in a Field,
 * so a property that was never assigned (unset()) is kept apart from one that was assigned, even
 * to null. Jackson reads and writes it through the companion: parseWrapper hands the wrapper to
 * extensionParser, which calls parseWrapperWithExtensions to build the instance. Each property has
 * a family of getter, set, update, merge, unset and add methods built on its setXField, and every
 * one returns a new copy rather than changing this. merge folds another Link in by chaining the
 * per-property merges, and entityDescriptor exposes the fields under their OpenAPI key names.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.field.Field.Companion.unset
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Both Jackson classes are nested in the companion and pass Companion as their parser, so reading
 * and writing a Link goes through the code below.
 */
@JsonSerialize(using = Link.Companion.Serializer::class)
@JsonDeserialize(using = Link.Companion.Deserializer::class)
data class Link(
        val _operationId: Field<String> = unset(),
        val _operationRef: Field<String> = unset(),
        val _parameters: Field<Map<String, String>> = unset(),
        val _requestBody: Field<RequestBodyJson> = unset(),
        val _description: Field<String> = unset(),
        val _server: Field<Server> = unset(),
        val _extensions: Field<Map<String, Extension>> = unset()
) : Entity, Referenceable {
    /**
     * The companion implements ReferenceParser<Link>, which lets it be the parser object that the
     * nested Serializer and Deserializer receive.
     */
    companion object : ReferenceParser<Link> {
        class Deserializer : EntityDeserializer<Link>(Link::class.java, Companion)
        class Serializer : EntitySerializer<Link>(Link::class.java, Companion)

        /**
         * Hands the wrapper to extensionParser, which calls parseWrapperWithExtensions with the
         * wrapper and an extensions Field.
         */
        override fun parseWrapper(wrapper: Wrapper): Link = wrapper.extensionParser(Companion::parseWrapperWithExtensions)

        /**
         * Arguments are positional and follow the constructor order operationId, operationRef,
         * parameters, requestBody, description, server, extensions, so reordering either side
         * would put values into the wrong property. The JSON keys read here match the keys in
         * entityDescriptor; parameters is read as a map whose values are each strings or null.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Link = Link(
                wrapper["operationId"].getNullOrElse { getSingle { getSingle { getString() } } },
                wrapper["operationRef"].getNullOrElse { getSingle { getSingle { getString() } } },
                wrapper["parameters"].getNullOrElse { getMap { getNullOrElse { getString() } } },
                wrapper["requestBody"].getNullOrElse { getSingle { getSingle { getSingle(RequestBodyJson::parseEntityOpt) } } },
                wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
                wrapper["server"].getNullOrElse { getSingle { getSingle { getSingle(Server::parseEntityOpt) } } },
                extensions
        )
    }

    /**
     * Built lazily once per instance; because every change produces a new copy, a descriptor never
     * describes stale values. Extensions are passed in their own list rather than in the keyed
     * map.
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
                        "server" to _server
                ),
                listOf(_extensions),
                listOf()
        )
    }

    /**
     * Returns null both when the field is unset and when it was assigned null, so callers cannot
     * tell these apart through this getter.
     */
    val operationId: String?
        get() = _operationId.getOrNull()

    /**
     * copy changes only this property; all other Fields are carried over to the new instance.
     */
    fun setOperationIdField(operationId: Field<String>) = copy(_operationId = operationId)
    fun updateOperationIdField(updater: (Field<String>) -> Field<String>) = setOperationIdField(updater(_operationId))
    fun updateOperationId(updater: (String?) -> String) = updateOperationIdField { it.flatMap { Field(updater(it)) } }
    /**
     * An unset Field and one holding null both reach mergeOperationId as null, and so both leave
     * this unchanged.
     */
    fun mergeOperationIdField(operationIdFieldToMerge: Field<String>) = mergeOperationId(operationIdFieldToMerge.getOrNull())
    /**
     * Both non-null branches store Field(operationIdToMerge), so a scalar merge always takes the
     * incoming value; for example, this holding "a" merged with "b" gives "b", and merged with
     * null keeps "a".
     */
    open fun mergeOperationId(operationIdToMerge: String?): Link = when(operationIdToMerge) {
        null -> this
        else -> _operationId.getOrNull().let {
            when(it) {
                null -> setOperationIdField(Field(operationIdToMerge))
                else -> setOperationId(operationIdToMerge)
            }
        }
    }

    open fun setOperationId(operationId: String?): Link = setOperationIdField(Field(operationId))
    open fun unsetOperationId(): Link = setOperationIdField(unset())
    /**
     * check throws IllegalStateException when a value is present; a field assigned null counts as
     * empty, so add succeeds there.
     */
    open fun addOperationId(operationId: String): Link {
        check(this.operationId == null) { "Field operationId of Entity Link is already set to '${this.operationId}', refused to add new value '$operationId'" }
        return setOperationId(operationId)
    }

    val operationRef: String?
        get() = _operationRef.getOrNull()

    fun setOperationRefField(operationRef: Field<String>) = copy(_operationRef = operationRef)
    fun updateOperationRefField(updater: (Field<String>) -> Field<String>) = setOperationRefField(updater(_operationRef))
    fun updateOperationRef(updater: (String?) -> String) = updateOperationRefField { it.flatMap { Field(updater(it)) } }
    fun mergeOperationRefField(operationRefFieldToMerge: Field<String>) = mergeOperationRef(operationRefFieldToMerge.getOrNull())
    /**
     * Same rules as mergeOperationId: a non-null incoming value always replaces, null keeps the
     * current one.
     */
    open fun mergeOperationRef(operationRefToMerge: String?): Link = when(operationRefToMerge) {
        null -> this
        else -> _operationRef.getOrNull().let {
            when(it) {
                null -> setOperationRefField(Field(operationRefToMerge))
                else -> setOperationRef(operationRefToMerge)
            }
        }
    }

    open fun setOperationRef(operationRef: String?): Link = setOperationRefField(Field(operationRef))
    open fun unsetOperationRef(): Link = setOperationRefField(unset())
    /**
     * Refuses with IllegalStateException if operationRef already holds a non-null value.
     */
    open fun addOperationRef(operationRef: String): Link {
        check(this.operationRef == null) { "Field operationRef of Entity Link is already set to '${this.operationRef}', refused to add new value '$operationRef'" }
        return setOperationRef(operationRef)
    }

    val parameters: Map<String, String>?
        get() = _parameters.getOrNull()

    fun setParametersField(parameters: Field<Map<String, String>>) = copy(_parameters = parameters)
    fun updateParametersField(updater: (Field<Map<String, String>>) -> Field<Map<String, String>>) = setParametersField(updater(_parameters))
    fun updateParameters(updater: (Map<String, String>?) -> Map<String, String>) = updateParametersField { it.flatMap { Field(updater(it)) } }
    fun mergeParametersField(parametersFieldToMerge: Field<Map<String, String>>) = mergeParameters(parametersFieldToMerge.getOrNull())
    /**
     * Unlike the scalar fields, when both maps exist they are combined through mergeMap instead of
     * replaced; if this has no map, the incoming one is stored as is.
     */
    open fun mergeParameters(parametersToMerge: Map<String, String>?): Link = when(parametersToMerge) {
        null -> this
        else -> _parameters.getOrNull().let {
            when(it) {
                null -> setParametersField(Field(parametersToMerge))
                else -> setParameters(mergeMap(it, parametersToMerge))
            }
        }
    }

    open fun setParameters(parameters: Map<String, String>?): Link = setParametersField(Field(parameters))
    open fun unsetParameters(): Link = setParametersField(unset())
    /**
     * Does not check for an existing value; adding parameters is the same as merging them into the
     * current map.
     */
    open fun addParameters(parameters: Map<String, String>?): Link = mergeParameters(parameters)
    open fun addParameters(vararg parameters: Pair<String, String>): Link = addParameters(parameters.toMap())

    /**
     * The cast is unchecked under type erasure, so a null value is passed on here without any
     * check.
     */
    @Suppress("UNCHECKED_CAST")
    open fun addParameter(key: String, value: String?): Link = addParameters((key to value) as Pair<String, String>)

    /**
     * Wraps the single pair in a one-entry map and merges it like any other parameter map.
     */
    open fun addParameter(pair: Pair<String, String>): Link = addParameters(mapOf(pair))

    val requestBody: RequestBodyJson?
        get() = _requestBody.getOrNull()

    fun setRequestBodyField(requestBody: Field<RequestBodyJson>) = copy(_requestBody = requestBody)
    fun updateRequestBodyField(updater: (Field<RequestBodyJson>) -> Field<RequestBodyJson>) = setRequestBodyField(updater(_requestBody))
    fun updateRequestBody(updater: (RequestBodyJson?) -> RequestBodyJson) = updateRequestBodyField { it.flatMap { Field(updater(it)) } }
    fun mergeRequestBodyField(requestBodyFieldToMerge: Field<RequestBodyJson>) = mergeRequestBody(requestBodyFieldToMerge.getOrNull())
    /**
     * When both sides hold a request body, they are combined by RequestBodyJson.mergeEntity rather
     * than replaced, so the parts the incoming body leaves out are kept.
     */
    open fun mergeRequestBody(requestBodyToMerge: RequestBodyJson?): Link = when(requestBodyToMerge) {
        null -> this
        else -> _requestBody.getOrNull().let {
            when(it) {
                null -> setRequestBodyField(Field(requestBodyToMerge))
                else -> setRequestBody(it.mergeEntity(requestBodyToMerge))
            }
        }
    }

    open fun setRequestBody(requestBody: RequestBodyJson?): Link = setRequestBodyField(Field(requestBody))
    open fun unsetRequestBody(): Link = setRequestBodyField(unset())
    /**
     * Refuses with IllegalStateException if a request body is already present, rather than merging
     * into it.
     */
    open fun addRequestBody(requestBody: RequestBodyJson): Link {
        check(this.requestBody == null) { "Field requestBody of Entity Link is already set to '${this.requestBody}', refused to add new value '$requestBody'" }
        return setRequestBody(requestBody)
    }

    val description: String?
        get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>) = copy(_description = description)
    fun updateDescriptionField(updater: (Field<String>) -> Field<String>) = setDescriptionField(updater(_description))
    fun updateDescription(updater: (String?) -> String) = updateDescriptionField { it.flatMap { Field(updater(it)) } }
    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
    /**
     * Same rules as mergeOperationId: a non-null incoming description always wins.
     */
    open fun mergeDescription(descriptionToMerge: String?): Link = when(descriptionToMerge) {
        null -> this
        else -> _description.getOrNull().let {
            when(it) {
                null -> setDescriptionField(Field(descriptionToMerge))
                else -> setDescription(descriptionToMerge)
            }
        }
    }

    open fun setDescription(description: String?): Link = setDescriptionField(Field(description))
    open fun unsetDescription(): Link = setDescriptionField(unset())
    /**
     * Refuses with IllegalStateException if description already holds a non-null value.
     */
    open fun addDescription(description: String): Link {
        check(this.description == null) { "Field description of Entity Link is already set to '${this.description}', refused to add new value '$description'" }
        return setDescription(description)
    }

    val server: Server?
        get() = _server.getOrNull()

    fun setServerField(server: Field<Server>) = copy(_server = server)
    fun updateServerField(updater: (Field<Server>) -> Field<Server>) = setServerField(updater(_server))
    fun updateServer(updater: (Server?) -> Server) = updateServerField { it.flatMap { Field(updater(it)) } }
    fun mergeServerField(serverFieldToMerge: Field<Server>) = mergeServer(serverFieldToMerge.getOrNull())
    /**
     * When both sides hold a server, they are combined by Server.mergeEntity instead of replaced.
     */
    open fun mergeServer(serverToMerge: Server?): Link = when(serverToMerge) {
        null -> this
        else -> _server.getOrNull().let {
            when(it) {
                null -> setServerField(Field(serverToMerge))
                else -> setServer(it.mergeEntity(serverToMerge))
            }
        }
    }

    open fun setServer(server: Server?): Link = setServerField(Field(server))
    open fun unsetServer(): Link = setServerField(unset())
    /**
     * Refuses with IllegalStateException if a server is already present.
     */
    open fun addServer(server: Server): Link {
        check(this.server == null) { "Field server of Entity Link is already set to '${this.server}', refused to add new value '$server'" }
        return setServer(server)
    }

    /**
     * Unlike the other getters, returns an empty map rather than null when extensions are unset or
     * null.
     */
    fun getExtensions(): Map<String, Extension> = _extensions.getOrNull() ?: mapOf()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>) = copy(_extensions = extensions)
    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>) = setExtensionsField(updater(_extensions))
    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>) = updateExtensionsField { it.flatMap { Field(updater(it)) } }
    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
    /**
     * When both maps exist they are combined through mergeMap; otherwise the incoming map is
     * stored as given.
     */
    open fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Link = when(extensionsToMerge) {
        null -> this
        else -> _extensions.getOrNull().let {
            when(it) {
                null -> setExtensionsField(Field(extensionsToMerge))
                else -> setExtensions(mergeMap(it, extensionsToMerge))
            }
        }
    }

    open fun setExtensions(extensions: Map<String, Extension>): Link = setExtensionsField(Field(extensions))
    open fun unsetExtensions(): Link = setExtensionsField(unset())
    /**
     * Does not check for an existing value; adding extensions merges them into the current map.
     */
    open fun addExtensions(extensions: Map<String, Extension>): Link = mergeExtensions(extensions)
    open fun addExtensions(vararg extensions: Pair<String, Extension>): Link = addExtensions(extensions.toMap())

    /**
     * The cast is unchecked under type erasure, so a null Extension is passed on here without any
     * check.
     */
    @Suppress("UNCHECKED_CAST")
    open fun addExtension(key: String, value: Extension?): Link = addExtensions((key to value) as Pair<String, Extension>)

    open fun addExtension(pair: Pair<String, Extension>): Link = addExtensions(mapOf(pair))


    /**
     * A null other returns this unchanged; another Link is handed to merge.
     */
    override fun mergeEntity(other: Entity?): Link = when (other) {
        null -> this
        is Link -> merge(other)
        else -> TODO()
    }

    /**
     * Merge another instance of Link into this one
     *
     * CAUTION: Unassigned fields on other are ignored.
     *
     * Fields in this and other that are both assigned, favor the value in other.
     *
     */
    open fun merge(other: Link?): Link {
        // A null other leaves this unchanged.
        other ?: return this

        // Each step returns a new copy that feeds the next, and every step touches only its own
        // field. For example, this with operationId "a" and description "x", merged with other
        // having operationId "b" and description unset, yields operationId "b" and description
        // "x".
        return this
                .mergeOperationIdField(other._operationId)
                .mergeOperationRefField(other._operationRef)
                .mergeParametersField(other._parameters)
                .mergeRequestBodyField(other._requestBody)
                .mergeDescriptionField(other._description)
                .mergeServerField(other._server)
                .mergeExtensionsField(other._extensions)
    }

    /**
     * Replaces the data class toString, so printing a Link, including inside the add methods'
     * check messages, gives its YAML text.
     */
    override fun toString(): String = toYamlString(this)
}
