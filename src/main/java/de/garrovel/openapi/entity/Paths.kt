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
 * The relative paths to the endpoints and their operations. Each key is a path such as
 * /pets/{petId}; its path items are written inline, like the entries of a Callback.
 */
@JsonSerialize(using = Paths.Companion.Serializer::class)
@JsonDeserialize(using = Paths.Companion.Deserializer::class)
data class Paths(
    val _pathItems: Field<Map<String, PathItem>> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
) : Entity {

    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(this, null, emptyMap(), listOf(_pathItems, _extensions), emptyList())
    }

    val pathItems: Map<String, PathItem> get() = _pathItems.getOrNull() ?: emptyMap()

    fun setPathItemsField(pathItems: Field<Map<String, PathItem>>): Paths = copy(_pathItems = pathItems)

    fun updatePathItemsField(updater: (Field<Map<String, PathItem>>) -> Field<Map<String, PathItem>>): Paths =
        setPathItemsField(updater(_pathItems))

    /**
     * The updater sees the plain map and runs only when path items are set.
     */
    fun updatePathItems(updater: (Map<String, PathItem>) -> Map<String, PathItem>): Paths =
        updatePathItemsField { field -> field.flatMap { Field(updater(it)) } }

    fun mergePathItemsField(pathItemsFieldToMerge: Field<Map<String, PathItem>>): Paths =
        mergePathItems(pathItemsFieldToMerge.getOrNull())

    /**
     * Path items under the same key are merged through mergeMap; null leaves this unchanged.
     */
    fun mergePathItems(pathItemsToMerge: Map<String, PathItem>?): Paths =
        if (pathItemsToMerge == null) this
        else setPathItemsField(Field(_pathItems.getOrNull()?.mergeMap(pathItemsToMerge) ?: pathItemsToMerge))

    val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: emptyMap()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Paths = copy(_extensions = extensions)

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Paths =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Paths =
        if (extensionsToMerge == null) this
        else setExtensionsField(Field(_extensions.getOrNull()?.mergeMap(extensionsToMerge) ?: extensionsToMerge))

    override fun toString(): String = toYamlString()

    override fun mergeEntity(other: Entity?): Paths = when (other) {
        null -> this
        is Paths -> merge(other)
        else -> throw NotImplementedError()
    }

    fun merge(other: Paths?): Paths = when (other) {
        null -> this
        else -> mergePathItemsField(other._pathItems).mergeExtensionsField(other._extensions)
    }

    companion object : Parser<Paths> {
        class Serializer : EntitySerializer<Paths>(Paths::class.java, Paths)
        class Deserializer : EntityDeserializer<Paths>(Paths::class.java, Paths)

        override fun parseWrapper(wrapper: Wrapper): Paths = wrapper.extensionParser(::parseWrapperWithExtensions)

        /**
         * Every key left after the extensions is a path. A null path item is dropped (getSingle),
         * so the map holds no null values.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): Paths = Paths(
            _pathItems = wrapper.getMap { getSingle(PathItem.Companion::parseEntityOpt) },
            _extensions = extensions,
        )
    }
}
