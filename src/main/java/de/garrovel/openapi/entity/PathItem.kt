/*
 * Holds one path's summary, description, servers, parameters, eight operation slots and
 * extensions, each wrapped in a Field. Reading starts in the companion: parseWrapper hands
 * PathItemParseWrapperRef to extensionParser, and that ref calls parseWrapperWithExtensions, which
 * reads each key with its own field parser object. Every slot has a getter and set, update and
 * merge methods. Each set is a copy, so every change returns a new PathItem. merge chains the
 * per-slot merges. entityDescriptor exposes the same fields under their document key names for the
 * shared Jackson serializer and deserializer.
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
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * The operations available on a single path, one slot per HTTP method (see OperationType).
 *
 * Immutable: every set, update and merge returns a new copy. Equality is field by field, which
 * OperationType.hasOperations relies on.
 */
@JsonSerialize(using = PathItem.Companion.Serializer::class)
@JsonDeserialize(using = PathItem.Companion.Deserializer::class)
data class PathItem(
    val _summary: Field<String> = Field.unset(),
    val _description: Field<String?> = Field.unset(),
    val _servers: Field<List<Server>> = Field.unset(),
    val _parameters: Field<List<ReferenceOrInstance<Parameter>?>?> = Field.unset(),
    val _get: Field<Operation?> = Field.unset(),
    val _put: Field<Operation> = Field.unset(),
    val _post: Field<Operation> = Field.unset(),
    val _delete: Field<Operation?> = Field.unset(),
    val _options: Field<Operation?> = Field.unset(),
    val _head: Field<Operation?> = Field.unset(),
    val _patch: Field<Operation> = Field.unset(),
    val _trace: Field<Operation> = Field.unset(),
    val _extensions: Field<Map<String, Extension?>> = Field.unset(),
) : Entity {

    /**
     * Built lazily, once per instance. Because every change yields a copy, each copy builds its
     * own descriptor from its own fields. The map keys match the keys parseWrapperWithExtensions
     * reads, and extensions are passed separately as a list.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "summary" to _summary,
                "description" to _description,
                "servers" to _servers,
                "parameters" to _parameters,
                "get" to _get,
                "put" to _put,
                "post" to _post,
                "delete" to _delete,
                "options" to _options,
                "head" to _head,
                "patch" to _patch,
                "trace" to _trace,
            ),
            listOf(_extensions),
            emptyList(),
        )
    }

    /**
     * Returns whatever getOrNull yields, so the getter is nullable even though the field's type is
     * non-null String.
     */
    val summary: String? get() = _summary.getOrNull()

    /**
     * copy replaces only this slot; the receiver is left untouched.
     */
    fun setSummaryField(summary: Field<String>): PathItem = copy(_summary = summary)

    /**
     * The updater sees the whole Field rather than its value, so it decides what the new Field is.
     */
    fun updateSummaryField(updater: (Field<String>) -> Field<String>): PathItem = setSummaryField(updater(_summary))

    /**
     * The value-level updater receives the current text, possibly null, and must return a non-null
     * String.
     */
    fun updateSummary(updater: (String?) -> String): PathItem = updateSummaryField(PathItemUpdateSummaryLambda(updater))

    /**
     * Only the unwrapped value is passed on, so an incoming Field that yields null from getOrNull
     * leaves the summary as it is.
     */
    fun mergeSummaryField(summaryFieldToMerge: Field<String>): PathItem = mergeSummary(summaryFieldToMerge.getOrNull())

    /**
     * The incoming text wins; null leaves this unchanged.
     */
    fun mergeSummary(summaryToMerge: String?): PathItem =
        if (summaryToMerge == null) this else setSummaryField(Field(summaryToMerge))

    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String?>): PathItem = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String?>) -> Field<String?>): PathItem = setDescriptionField(updater(_description))

    /**
     * The updater's result is stored even when it is null, because PathItemDescriptionValueUpdater
     * wraps it in Field as is.
     */
    fun updateDescription(updater: (String?) -> String?): PathItem = updateDescriptionField(PathItemDescriptionFieldUpdater(updater))

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String?>): PathItem = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * Same rule as mergeSummary: a non-null incoming description replaces the current one, and
     * null keeps it.
     */
    fun mergeDescription(descriptionToMerge: String?): PathItem =
        if (descriptionToMerge == null) this else setDescriptionField(Field(descriptionToMerge))

    val servers: List<Server>? get() = _servers.getOrNull()

    fun setServersField(servers: Field<List<Server>>): PathItem = copy(_servers = servers)

    fun updateServersField(updater: (Field<List<Server>>) -> Field<List<Server>>): PathItem = setServersField(updater(_servers))

    fun updateServers(updater: (List<Server>?) -> List<Server>): PathItem = updateServersField(PathItemUpdateServersLambda(updater))

    /**
     * Example: current [A, B] and incoming [B, C] give [A, B, C], since plus appends and distinct
     * keeps first occurrences in order. If there are no current servers, the incoming list is
     * stored unchanged, duplicates included.
     */
    fun mergeServersField(serversFieldToMerge: Field<List<Server>>): PathItem = mergeServers(serversFieldToMerge.getOrNull())

    /**
     * Lists are concatenated without duplicates; null leaves this unchanged.
     */
    fun mergeServers(serversToMerge: List<Server>?): PathItem =
        if (serversToMerge == null) this
        else setServersField(Field(servers?.plus(serversToMerge)?.distinct() ?: serversToMerge))

    /**
     * List and elements are both nullable, so callers must handle null entries as well as a null
     * list.
     */
    val parameters: List<ReferenceOrInstance<Parameter>?>? get() = _parameters.getOrNull()

    fun setParametersField(parameters: Field<List<ReferenceOrInstance<Parameter>?>?>): PathItem = copy(_parameters = parameters)

    fun updateParametersField(
        updater: (Field<List<ReferenceOrInstance<Parameter>?>?>) -> Field<List<ReferenceOrInstance<Parameter>?>?>
    ): PathItem = setParametersField(updater(_parameters))

    /**
     * Goes through PathItemParametersFieldUpdater, whose flatMap passes the plain list value to
     * the updater and rewraps the result.
     */
    fun updateParameters(
        updater: (List<ReferenceOrInstance<Parameter>?>?) -> List<ReferenceOrInstance<Parameter>?>?
    ): PathItem = updateParametersField(PathItemParametersFieldUpdater(updater))

    fun mergeParametersField(parametersFieldToMerge: Field<List<ReferenceOrInstance<Parameter>?>?>): PathItem =
        mergeParameters(parametersFieldToMerge.getOrNull())

    /**
     * Same concatenation and distinct as mergeServers, and distinct also collapses null entries.
     * Example: [p1, null] merged with [null, p2] gives [p1, null, p2].
     */
    fun mergeParameters(parametersToMerge: List<ReferenceOrInstance<Parameter>?>?): PathItem =
        if (parametersToMerge == null) this
        else setParametersField(Field(parameters?.plus(parametersToMerge)?.distinct() ?: parametersToMerge))

    val get: Operation? get() = _get.getOrNull()

    fun setGetField(get: Field<Operation?>): PathItem = copy(_get = get)

    fun updateGetField(updater: (Field<Operation?>) -> Field<Operation?>): PathItem = setGetField(updater(_get))

    fun updateGet(updater: (Operation?) -> Operation?): PathItem = updateGetField(GetFieldUpdater(updater))

    /**
     * Unlike summary, an existing operation is not replaced; mergeOperation combines both
     * operations through Operation.merge.
     */
    fun mergeGetField(getFieldToMerge: Field<Operation?>): PathItem = setGetField(mergeOperation(_get, getFieldToMerge))

    /**
     * Unlike get, this slot's Field holds a non-null Operation, so updatePut's updater must return
     * an Operation; post, patch and trace follow the same typing.
     */
    val put: Operation? get() = _put.getOrNull()

    fun setPutField(put: Field<Operation>): PathItem = copy(_put = put)

    fun updatePutField(updater: (Field<Operation>) -> Field<Operation>): PathItem = setPutField(updater(_put))

    fun updatePut(updater: (Operation?) -> Operation): PathItem = updatePutField(PathItemUpdatePutLambda(updater))

    fun mergePutField(putFieldToMerge: Field<Operation>): PathItem = setPutField(mergeOperation(_put, putFieldToMerge))

    val post: Operation? get() = _post.getOrNull()

    fun setPostField(post: Field<Operation>): PathItem = copy(_post = post)

    fun updatePostField(updater: (Field<Operation>) -> Field<Operation>): PathItem = setPostField(updater(_post))

    fun updatePost(updater: (Operation?) -> Operation): PathItem = updatePostField(PathItemUpdatePostLambda(updater))

    fun mergePostField(postFieldToMerge: Field<Operation>): PathItem = setPostField(mergeOperation(_post, postFieldToMerge))

    val delete: Operation? get() = _delete.getOrNull()

    fun setDeleteField(delete: Field<Operation?>): PathItem = copy(_delete = delete)

    fun updateDeleteField(updater: (Field<Operation?>) -> Field<Operation?>): PathItem = setDeleteField(updater(_delete))

    fun updateDelete(updater: (Operation?) -> Operation?): PathItem = updateDeleteField(DeleteFieldUpdater(updater))

    fun mergeDeleteField(deleteFieldToMerge: Field<Operation?>): PathItem = setDeleteField(mergeOperation(_delete, deleteFieldToMerge))

    val options: Operation? get() = _options.getOrNull()

    fun setOptionsField(options: Field<Operation?>): PathItem = copy(_options = options)

    fun updateOptionsField(updater: (Field<Operation?>) -> Field<Operation?>): PathItem = setOptionsField(updater(_options))

    fun updateOptions(updater: (Operation?) -> Operation?): PathItem = updateOptionsField(OptionsFieldUpdater(updater))

    fun mergeOptionsField(optionsFieldToMerge: Field<Operation?>): PathItem = setOptionsField(mergeOperation(_options, optionsFieldToMerge))

    val head: Operation? get() = _head.getOrNull()

    fun setHeadField(head: Field<Operation?>): PathItem = copy(_head = head)

    fun updateHeadField(updater: (Field<Operation?>) -> Field<Operation?>): PathItem = setHeadField(updater(_head))

    fun updateHead(updater: (Operation?) -> Operation?): PathItem = updateHeadField(HeadFieldUpdater(updater))

    fun mergeHeadField(headFieldToMerge: Field<Operation?>): PathItem = setHeadField(mergeOperation(_head, headFieldToMerge))

    val patch: Operation? get() = _patch.getOrNull()

    fun setPatchField(patch: Field<Operation>): PathItem = copy(_patch = patch)

    fun updatePatchField(updater: (Field<Operation>) -> Field<Operation>): PathItem = setPatchField(updater(_patch))

    fun updatePatch(updater: (Operation?) -> Operation): PathItem = updatePatchField(PathItemUpdatePatchLambda(updater))

    fun mergePatchField(patchFieldToMerge: Field<Operation>): PathItem = setPatchField(mergeOperation(_patch, patchFieldToMerge))

    val trace: Operation? get() = _trace.getOrNull()

    fun setTraceField(trace: Field<Operation>): PathItem = copy(_trace = trace)

    fun updateTraceField(updater: (Field<Operation>) -> Field<Operation>): PathItem = setTraceField(updater(_trace))

    fun updateTrace(updater: (Operation?) -> Operation): PathItem = updateTraceField(PathItemUpdateTraceLambda(updater))

    fun mergeTraceField(traceFieldToMerge: Field<Operation>): PathItem = setTraceField(mergeOperation(_trace, traceFieldToMerge))

    /**
     * Operations merge field by field; an unset or null incoming operation keeps the current one.
     */
    private fun <O : Operation?> mergeOperation(current: Field<O>, incoming: Field<O>): Field<O> {
        // When the incoming slot yields no operation, the current Field object is returned as it
        // is, whether it is set or not.
        val incomingOperation = incoming.getOrNull() ?: return current
        // The merge result is cast back to O, the slot's declared type, which is Operation or
        // Operation?. Example: current A and incoming B give Field(A.merge(B)); if there is no
        // current operation, the result is Field(B).
        @Suppress("UNCHECKED_CAST")
        return Field((current.getOrNull()?.merge(incomingOperation) ?: incomingOperation) as O)
    }

    /**
     * Unlike the other getters, this never returns null: a missing map reads as emptyMap.
     */
    val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension?>>): PathItem = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>): PathItem =
        setExtensionsField(updater(_extensions))

    /**
     * The map updater goes through PathItemExtensionsFieldUpdater and flatMap, so it works on the
     * map value rather than on the Field.
     */
    fun updateExtensions(updater: (Map<String, Extension?>) -> Map<String, Extension?>): PathItem =
        updateExtensionsField(PathItemExtensionsFieldUpdater(updater))

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>): PathItem =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * When a current map exists, mergeMap combines it with the incoming one. Otherwise the
     * incoming map is stored whole, and null keeps the current map.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?): PathItem =
        if (extensionsToMerge == null) this
        else setExtensionsField(Field(_extensions.getOrNull()?.mergeMap(extensionsToMerge) ?: extensionsToMerge))

    /**
     * Printing a PathItem renders it as YAML through toYamlString.
     */
    override fun toString(): String = toYamlString()

    /**
     * Entry point used through the Entity interface: null keeps this, a PathItem merges field by
     * field, and any other Entity type throws NotImplementedError.
     */
    override fun mergeEntity(other: Entity?): PathItem = when (other) {
        null -> this
        is PathItem -> merge(other)
        else -> throw NotImplementedError()
    }

    /**
     * Fields that are unset or null in other never override this path item's values.
     */
    fun merge(other: PathItem?): PathItem = when (other) {
        // Each step returns a new copy that feeds the next. Each mergeX touches only its own slot,
        // so the chain order does not change the result.
        null -> this
        else -> mergeSummaryField(other._summary)
            .mergeDescriptionField(other._description)
            .mergeServersField(other._servers)
            .mergeParametersField(other._parameters)
            .mergeGetField(other._get)
            .mergePutField(other._put)
            .mergePostField(other._post)
            .mergeDeleteField(other._delete)
            .mergeOptionsField(other._options)
            .mergeHeadField(other._head)
            .mergePatchField(other._patch)
            .mergeTraceField(other._trace)
            .mergeExtensionsField(other._extensions)
    }

    /**
     * The companion is the Parser for PathItem, and the nested Serializer and Deserializer bind it
     * for the Jackson annotations on the class.
     */
    companion object : Parser<PathItem> {
        class Serializer : EntitySerializer<PathItem>(PathItem::class.java, PathItem)
        class Deserializer : EntityDeserializer<PathItem>(PathItem::class.java, PathItem)

        /**
         * PathItemParseWrapperRef forwards the wrapper, together with the extensions Field it
         * receives, to parseWrapperWithExtensions.
         */
        override fun parseWrapper(wrapper: Wrapper): PathItem = extensionParser(wrapper, PathItemParseWrapperRef(PathItem))

        /**
         * Each key is read with getNullOrElse and its own parser object; servers and parameters
         * use list parsers. The extensions Field arrives already parsed and is stored as given.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): PathItem = PathItem(
            _summary = wrapper["summary"].getNullOrElse(PathItemSummaryField),
            _description = wrapper["description"].getNullOrElse(PathItemDescriptionField),
            _servers = wrapper["servers"].getNullOrElse(ServerListParser),
            _parameters = wrapper["parameters"].getNullOrElse(ParameterListParser),
            _get = wrapper["get"].getNullOrElse(PathItemGetField),
            _put = wrapper["put"].getNullOrElse(PathItemPutField),
            _post = wrapper["post"].getNullOrElse(PathItemPostField),
            _delete = wrapper["delete"].getNullOrElse(PathItemDeleteField),
            _options = wrapper["options"].getNullOrElse(PathItemOptionsField),
            _head = wrapper["head"].getNullOrElse(PathItemHeadField),
            _patch = wrapper["patch"].getNullOrElse(PathItemPatchField),
            _trace = wrapper["trace"].getNullOrElse(PathItemTraceField),
            _extensions = extensions,
        )
    }
}
