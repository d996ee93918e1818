/*
 * Holds an immutable license entry with a name, a url and a map of extensions, each wrapped in a
 * Field that can also be unset. Every setter, updater and merger returns a new instance through
 * the data-class copy, so callers must use the returned value. merge folds another License in
 * field by field: non-null incoming name and url replace the current ones, and extension maps are
 * combined with mergeMap. The companion builds instances from a Wrapper, and the Jackson
 * annotations route reading and writing through that same companion parser.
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
 * Jackson reads and writes this type only through the nested Deserializer and Serializer, which
 * both get the companion as their parser.
 */
@JsonDeserialize(using = License.Companion.Deserializer::class)
@JsonSerialize(using = License.Companion.Serializer::class)
data class License(
    val _name: Field<String> = Field.unset(),
    val _url: Field<String> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset()
) : Entity {
    /**
     * The descriptor is computed lazily once per instance and captures that instance's own fields,
     * so each copy gets a fresh descriptor; its keys match the ones the parser reads.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            entity = this,
            map = mapOf(
                "name" to _name,
                "url" to _url
            ),
            listOfFields = listOf(
                _extensions
            )
        )
    }
    /**
     * Yields null whether the field is unset or holds no value.
     */
    public val name: String?
        get() = _name.getOrNull()

    fun setNameField(name: Field<String>): License =
        copy(_name = name)

    fun updateNameField(updater: (Field<String>) -> Field<String>): License =
        setNameField(updater(_name))

    /**
     * The updater is applied through Field.flatMap, so whether it runs on an unset field depends
     * on Field.
     */
    fun updateName(updater: (String?) -> String?): License =
        updateNameField { field -> field.flatMap { value -> Field(updater(value)) } }

    /**
     * Reducing the incoming Field to getOrNull means an unset field and a null value both leave
     * this License unchanged.
     */
    fun mergeNameField(nameFieldToMerge: Field<String>): License =
        mergeName(nameFieldToMerge.getOrNull())

    /**
     * Both inner branches end up storing Field(nameToMerge), so any non-null incoming name
     * replaces the old one; for example, old "A" merged with "B" gives "B".
     */
    fun mergeName(nameToMerge: String?): License =
        when (nameToMerge) {
            null -> this
            else -> {
                val oldName = _name.getOrNull()
                when (oldName) {
                    null -> setNameField(Field(nameToMerge))
                    else -> setName(nameToMerge)
                }
            }
        }
    fun setName(name: String?): License =
        setNameField(Field(name))

    fun unsetName(): License =
        setNameField(Field.unset())

    /**
     * Unlike setName, this refuses to overwrite: it only sets the name when none is present and
     * otherwise throws IllegalStateException with both values in the message.
     */
    fun addName(name: String): License =
        when (this.name == null) {
            true -> setName(name)
            else -> throw IllegalStateException("Field name of Entity License is already set to '${this::name.get()}', refused to add new value '$name'")
        }
    public val url: String?
        get() = _url.getOrNull()

    fun setUrlField(url: Field<String>): License =
        copy(_url = url)

    fun updateUrlField(updater: (Field<String>) -> Field<String>): License =
        setUrlField(updater(_url))

    fun updateUrl(updater: (String?) -> String?): License =
        updateUrlField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeUrlField(urlFieldToMerge: Field<String>): License =
        mergeUrl(urlFieldToMerge.getOrNull())

    /**
     * Behaves like mergeName: null keeps the current url, and any other value replaces it.
     */
    fun mergeUrl(urlToMerge: String?): License =
        when (urlToMerge) {
            null -> this
            else -> {
                val oldUrl = _url.getOrNull()
                when (oldUrl) {
                    null -> setUrlField(Field(urlToMerge))
                    else -> setUrl(urlToMerge)
                }
            }
        }
    fun setUrl(url: String?): License =
        setUrlField(Field(url))

    fun unsetUrl(): License =
        setUrlField(Field.unset())

    /**
     * Throws IllegalStateException when a url is already present instead of overwriting it.
     */
    fun addUrl(url: String): License =
        when (this.url == null) {
            true -> setUrl(url)
            else -> throw IllegalStateException("Field url of Entity License is already set to '${this::url.get()}', refused to add new value '$url'")
        }
    /**
     * Never null: an unset field reads as an empty map.
     */
    public val extensions: Map<String, Extension>
        get() = _extensions.getOrNull() ?: mapOf()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): License =
        copy(_extensions = extensions)

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): License =
        setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): License =
        updateExtensionsField { field -> field.flatMap { value -> Field(updater(value)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): License =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * Unlike name and url, an existing map is not replaced but combined with the incoming one
     * through mergeMap; with no existing map, the incoming one is stored as is.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): License =
        when (extensionsToMerge) {
            null -> this
            else -> {
                val oldExtensions = _extensions.getOrNull()
                when (oldExtensions) {
                    null -> setExtensionsField(Field(extensionsToMerge))
                    else -> setExtensions(oldExtensions.mergeMap(extensionsToMerge))
                }
            }
        }
    fun setExtensions(extensions: Map<String, Extension>): License =
        setExtensionsField(Field(extensions))

    fun unsetExtensions(): License =
        setExtensionsField(Field.unset())

    /**
     * Merges into the existing extensions rather than replacing them, and has no duplicate check
     * like addName.
     */
    fun addExtensions(extensions: Map<String, Extension>): License =
        mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension>): License =
        addExtensions(extensions.toMap())

    fun addExtension(key: String, value: Extension): License =
        addExtensions(key to value)

    fun addExtension(pair: Pair<String, Extension>): License =
        addExtensions(mapOf(pair))

    override fun toString(): String =
        this.toYamlString()

    /**
     * A null argument returns this unchanged, and another License is delegated to merge.
     */
    override fun mergeEntity(other: Entity?): License =
        when (other) {
            null -> this
            is License -> this.merge(other)
            else -> TODO()
        }

    /**
     * The steps run in order, and each one acts on the copy returned by the previous step, so all
     * three fields of other are folded into one result.
     */
    fun merge(other: License?): License =
        when (other) {
            null -> this
            else -> mergeNameField(other._name)
                .mergeUrlField(other._url)
                .mergeExtensionsField(other._extensions)
        }

    companion object: Parser<License> {
        /**
         * extensionParser calls parseWrapperWithExtensions back with the wrapper and the
         * extensions Field it has gathered.
         */
        override fun parseWrapper(wrapper: Wrapper): License =
            extensionParser(wrapper, Companion::parseWrapperWithExtensions)

        /**
         * Reads the "name" and "url" keys, the same keys the entity descriptor exposes, and stores
         * the extensions Field unchanged.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): License =
            License(
                _name = wrapper.get("name").getNullOrElse { getSingle { getSingle { string } } },
                _url = wrapper.get("url").getNullOrElse { getSingle { getSingle { string } } },
                _extensions = extensions
            )

        class Deserializer : EntityDeserializer<License>(License::class.java, Companion)

        class Serializer: EntitySerializer<License>(License::class.java, Companion)
    }
}
