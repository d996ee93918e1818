/*
 * Server holds four Field-wrapped properties and is never changed in place: every setter, updater,
 * merger and adder returns a new copy. Each property has the same family of calls, all of which
 * end in its setXField, the one place that calls copy. Parsing runs through the companion, where
 * parseWrapper hands parseWrapperWithExtensions to extensionParser and the Jackson Serializer and
 * Deserializer are bound to that same companion. Merging keeps a current value unless the other
 * side holds a non-null one, and it combines maps with mergeMap.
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
import com.fasterxml.jackson.databind.JsonNode
import de.garrovel.openapi.common.util.toYamlString

/**
 * A server; the variables are kept as raw JSON, one node per variable name.
 */
@JsonSerialize(using = Server.Companion.Serializer::class)
@JsonDeserialize(using = Server.Companion.Deserializer::class)
data class Server(
    val _url: Field<String> = Field.unset(),
    val _description: Field<String> = Field.unset(),
    val _variables: Field<Map<String, JsonNode>> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Entity {

    /**
     * Built once per instance; every setter returns a new copy with its own descriptor.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        // Url, description and variables are listed under their JSON key names; the extensions
        // Field goes in the separate list instead of under a key.
        EntityDescriptor(
            this,
            null,
            mapOf(
                "url" to _url,
                "description" to _description,
                "variables" to _variables
            ),
            listOf(_extensions),
        )
    }

    val url: String? get() = _url.getOrNull()

    /**
     * Every url mutator below ends here; copy leaves this instance as it was, so callers must keep
     * the returned Server.
     */
    fun setUrlField(url: Field<String>): Server = copy(_url = url)

    /**
     * The updater sees the raw Field and may return any Field, including Field.unset() or
     * Field(null), which updateUrl cannot produce.
     */
    fun updateUrlField(updater: (Field<String>) -> Field<String>): Server = setUrlField(updater(_url))

    /**
     * The updater only ever receives a non-null String, and flatMap decides whether it runs; for
     * example, a url of "a" with { it.uppercase() } becomes "A".
     */
    fun updateUrl(updater: (String) -> String): Server = updateUrlField { field -> field.flatMap { Field(updater(it)) } }

    /**
     * Unwraps the incoming Field, so a source whose url reads as null keeps the current url.
     */
    fun mergeUrlField(urlFieldToMerge: Field<String>): Server = mergeUrl(urlFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeUrl(urlToMerge: String?): Server = if (urlToMerge == null) this else setUrl(urlToMerge)

    /**
     * setUrl(null) stores Field(null), which is a different call from the Field.unset() that
     * unsetUrl uses.
     */
    fun setUrl(url: String?): Server = setUrlField(Field(url))

    fun unsetUrl(): Server = setUrlField(Field.unset())

    /**
     * Adding works only while url reads as null; otherwise it throws, and no copy is made.
     */
    fun addUrl(url: String): Server {
        if (this.url != null) throw IllegalStateException("Field url of Entity Server is already set to '${this.url}', refused to add new value '$url'")
        return setUrl(url)
    }

    /**
     * Description has the same set, update, merge and add family as url, with the same null and
     * throw rules.
     */
    val description: String? get() = _description.getOrNull()

    fun setDescriptionField(description: Field<String>): Server = copy(_description = description)

    fun updateDescriptionField(updater: (Field<String>) -> Field<String>): Server = setDescriptionField(updater(_description))

    fun updateDescription(updater: (String) -> String): Server = updateDescriptionField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeDescriptionField(descriptionFieldToMerge: Field<String>): Server = mergeDescription(descriptionFieldToMerge.getOrNull())

    /**
     * A null value leaves this unchanged; any other value replaces the current one.
     */
    fun mergeDescription(descriptionToMerge: String?): Server = if (descriptionToMerge == null) this else setDescription(descriptionToMerge)

    fun setDescription(description: String?): Server = setDescriptionField(Field(description))

    fun unsetDescription(): Server = setDescriptionField(Field.unset())

    /**
     * For example, addDescription("b") on a server whose description is "a" throws
     * IllegalStateException, and that server still holds "a".
     */
    fun addDescription(description: String): Server {
        if (this.description != null) throw IllegalStateException("Field description of Entity Server is already set to '${this.description}', refused to add new value '$description'")
        return setDescription(description)
    }

    /**
     * Each value is the raw JsonNode for one variable name; nothing here interprets its content.
     */
    val variables: Map<String, JsonNode>? get() = _variables.getOrNull()

    fun setVariablesField(variables: Field<Map<String, JsonNode>>): Server = copy(_variables = variables)

    fun updateVariablesField(updater: (Field<Map<String, JsonNode>>) -> Field<Map<String, JsonNode>>): Server = setVariablesField(updater(_variables))

    /**
     * The updater gets the whole map and its returned map replaces it; no per-key merge takes
     * place here.
     */
    fun updateVariables(updater: (Map<String, JsonNode>) -> Map<String, JsonNode>): Server = updateVariablesField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeVariablesField(variablesFieldToMerge: Field<Map<String, JsonNode>>): Server = mergeVariables(variablesFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeVariables(variablesToMerge: Map<String, JsonNode>?): Server = when {
        variablesToMerge == null -> this
        // When nothing is stored yet, the incoming map is stored as it is and mergeMap is skipped;
        // otherwise the current map is the receiver of mergeMap and the incoming one its argument.
        _variables.getOrNull() == null -> setVariablesField(Field(variablesToMerge))
        else -> setVariables(_variables.getOrNull()!!.mergeMap(variablesToMerge))
    }

    /**
     * Unlike setExtensions, this accepts null and stores Field(null).
     */
    fun setVariables(variables: Map<String, JsonNode>?): Server = setVariablesField(Field(variables))

    fun unsetVariables(): Server = setVariablesField(Field.unset())

    /**
     * Adding goes through mergeVariables, so keys already present are combined by mergeMap.
     */
    fun addVariables(variables: Map<String, JsonNode>): Server = mergeVariables(variables)

    /**
     * toMap keeps the last pair for a repeated key, so ("a" to n1, "a" to n2) merges only n2 under
     * "a".
     */
    fun addVariables(vararg variables: Pair<String, JsonNode>): Server = addVariables(variables.toMap())

    /**
     * A single entry takes the same merge path, so it does not throw when variables already exist,
     * unlike addUrl.
     */
    fun addVariable(key: String, value: JsonNode): Server = addVariables(key to value)

    /**
     * Reads as an empty map when the field is unset, so callers never get null.
     */
    val extensions: Map<String, Extension> get() = _extensions.getOrNull().orEmpty()

    /**
     * Extensions share the same copy, update and merge rules as variables, but the getter reads as
     * an empty map instead of null.
     */
    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Server = copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Server = setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Server = updateExtensionsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Server = mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * A null map leaves this unchanged; otherwise both maps are combined with mergeMap.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Server = when {
        extensionsToMerge == null -> this
        // The same two merge cases as variables: store the incoming map when nothing is present,
        // otherwise combine with mergeMap.
        _extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
        else -> setExtensions(_extensions.getOrNull()!!.mergeMap(extensionsToMerge))
    }

    /**
     * Takes a non-null map, so clearing goes through unsetExtensions or setExtensionsField.
     */
    fun setExtensions(extensions: Map<String, Extension>): Server = setExtensionsField(Field(extensions))

    fun unsetExtensions(): Server = setExtensionsField(Field.unset())

    /**
     * Adding goes through mergeExtensions, so keys already present are combined by mergeMap.
     */
    fun addExtensions(extensions: Map<String, Extension>): Server = mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension>): Server = addExtensions(extensions.toMap())

    fun addExtension(key: String, value: Extension): Server = addExtensions(key to value)

    /**
     * Printing a Server gives its YAML from toYamlString rather than the data-class default text.
     */
    override fun toString() = toYamlString(this)

    override fun mergeEntity(other: Entity?): Server = when (other) {
        null -> this
        is Server -> merge(other)
        else -> TODO()
    }

    /**
     * Field by field; values unset or null in other never override this one.
     */
    fun merge(other: Server?): Server = if (other == null) this else this
            .mergeUrlField(other._url)
            .mergeDescriptionField(other._description)
            .mergeVariablesField(other._variables)
            .mergeExtensionsField(other._extensions)

    /**
     * The companion is the Parser for Server and is what both Jackson classes below are built
     * with.
     */
    companion object : Parser<Server> {
        // Passes parseWrapperWithExtensions to extensionParser as a function reference; the
        // extensions Field it receives is stored without further parsing.
        override fun parseWrapper(wrapper: Wrapper): Server = wrapper.extensionParser(::parseWrapperWithExtensions)

        // Each key is read through getNullOrElse; url and description use SingleSingleStringField,
        // and variables become a map of raw nodes through jsonNodeField.
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Server = Server(
            _url = wrapper["url"].getNullOrElse(SingleSingleStringField),
            _description = wrapper["description"].getNullOrElse(SingleSingleStringField),
            _variables = wrapper["variables"].getNullOrElse { getMap { jsonNodeField } },
            _extensions = extensions,
        )

        // Both classes are bound to Companion, so reading and writing JSON share one Parser.
        class Deserializer : EntityDeserializer<Server>(Server::class.java, Companion)
        class Serializer : EntitySerializer<Server>(Server::class.java, Companion)
    }
}
