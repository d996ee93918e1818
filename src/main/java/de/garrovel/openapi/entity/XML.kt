/*
 * Describes how a schema is laid out in XML, as five Field-backed properties plus extensions. All
 * of them are read-only: there are no setters, only merge, parsing and the descriptor. Getters
 * turn unset into null, into false for attribute and wrapped, and into an empty map for
 * extensions. The companion parses after extensionParser has split off the x- keys, and Jackson
 * reaches it through the nested Serializer and Deserializer.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap

/**
 * How a Schema is represented in XML.
 */
@JsonDeserialize(using = XML.Companion.Deserializer::class)
@JsonSerialize(using = XML.Companion.Serializer::class)
data class XML(
    val _name: Field<String> = Field.unset(),
    val _namespace: Field<String> = Field.unset(),
    val _prefix: Field<String> = Field.unset(),
    val _attribute: Field<Boolean> = Field.unset(),
    val _wrapped: Field<Boolean> = Field.unset(),
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
) : Entity {
    /**
     * The regular fields go under their JSON keys and the extensions in their own list.
     */
    override val entityDescriptor: EntityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "name" to _name,
                "namespace" to _namespace,
                "prefix" to _prefix,
                "attribute" to _attribute,
                "wrapped" to _wrapped,
            ),
            listOf(_extensions),
        )
    }

    val name: String? get() = _name.getOrNull()

    val namespace: String? get() = _namespace.getOrNull()

    val prefix: String? get() = _prefix.getOrNull()

    /**
     * Unset and null both read as false; _attribute.isDefined() tells a written false from a
     * missing key.
     */
    val attribute: Boolean get() = _attribute.getOrNull() ?: false

    val wrapped: Boolean get() = _wrapped.getOrNull() ?: false

    val extensions: Map<String, Extension> get() = _extensions.getOrNull() ?: mapOf()

    override fun toString(): String = toYamlString()

    override fun mergeEntity(other: Entity?): XML =
        when (other) {
            null -> this
            is XML -> merge(other)
            else -> TODO()
        }

    /**
     * Each non-null incoming value wins; the extensions are combined through mergeMap.
     */
    fun merge(other: XML?): XML =
        when {
            // With other present, a new XML is built field by field. Other's extensions are
            // combined into ours through mergeMap, taken as they are when ours are absent, and
            // ours are kept when other has none.
            other == null -> this
            else -> XML(
                _name = mergeValue(_name, other._name),
                _namespace = mergeValue(_namespace, other._namespace),
                _prefix = mergeValue(_prefix, other._prefix),
                _attribute = mergeValue(_attribute, other._attribute),
                _wrapped = mergeValue(_wrapped, other._wrapped),
                _extensions = other._extensions.getOrNull()
                    ?.let { Field(_extensions.getOrNull()?.mergeMap(it) ?: it) } ?: _extensions,
            )
        }

    /**
     * A defined null in new counts as absent and never clears old; example: old "item" with new
     * null gives "item", with new "entry" gives "entry".
     */
    private fun <T> mergeValue(old: Field<T>, new: Field<T>): Field<T> = if (new.getOrNull() == null) old else new

    companion object : Parser<XML> {
        override fun parseWrapper(wrapper: Wrapper): XML =
            extensionParser(wrapper, Companion::parseWrapperWithExtensions)

        /**
         * name, namespace and prefix keep an explicit null as a defined null through
         * getNullOrElse, while attribute and wrapped use getSingle only, so a null there stays
         * unset.
         */
        fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension>>): XML =
            XML(
                _name = wrapper["name"].getNullOrElse { getSingle { getString() } },
                _namespace = wrapper["namespace"].getNullOrElse { getSingle { getString() } },
                _prefix = wrapper["prefix"].getNullOrElse { getSingle { getString() } },
                _attribute = wrapper["attribute"].getSingle { getBoolean() },
                _wrapped = wrapper["wrapped"].getSingle { getBoolean() },
                _extensions = extensions,
            )

        class Deserializer : EntityDeserializer<XML>(XML::class.java, Companion)

        class Serializer : EntitySerializer<XML>(XML::class.java, Companion)
    }
}
