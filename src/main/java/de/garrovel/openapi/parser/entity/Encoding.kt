/*
 * Models one encoding entry as an immutable value whose six optional properties are each held in a
 * Field, so an unset property can be told apart from a set one. Every setter, updater, merger and
 * adder returns a new copy through the copy-then-updateFields path, which recomputes __field_order
 * so it lists the defined properties and extension names in their remembered order, followed by
 * any of the five known property names not yet listed. merge folds another Encoding in one
 * property at a time and then joins the two field orders. The companion parses the object from a
 * Wrapper and is the Parser handed to the Jackson serializer and deserializer classes registered
 * on the type.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import de.garrovel.openapi.common.types.Style
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * A single encoding definition applied to a single schema property.
 */
@JsonSerialize(using = Encoding.Companion.Serializer::class)
@JsonDeserialize(using = Encoding.Companion.Deserializer::class)
data class Encoding(
    /**
     * The content type for encoding a specific property.
     */
    val _contentType: Field<String> = Field.unset(),
    /**
     * Additional headers of this encoding.
     */
    val _headers: Field<Map<String, ReferenceOrInstance<Header>>> = Field.unset(),
    /**
     * Specifies the style to be applied for this property.
     */
    val _style: Field<Style> = Field.unset(),
    /**
     * When this is true, property values of type 'array' or 'object' generate separate parameters for each value of
     * the array, or key-value-pair of the map.
     */
    val _explode: Field<Boolean> = Field.unset(),
    /**
     * Allows reserved characters to be included in the value.
     */
    val _allowReserved: Field<Boolean> = Field.unset(),
    /**
     * Allows extensions fields to the object.
     */
    val _extensions: Field<Map<String, Extension>> = Field.unset(),
    /**
     * Internal field to store the order of the fields.
     */
    val __field_order: Set<Fields> = Fields.all
) : Entity {
    /**
     * Reads through the Field, so both an unset field and a field holding null give null here.
     */
    val contentType: String?
        get() = _contentType.getOrNull()

    /**
     * Every other contentType mutator ends here, so the copy always gets a recomputed
     * __field_order; calling copy directly would leave the order stale.
     */
    fun setContentTypeField(contentType: Field<String>): Encoding =
        copy(_contentType = contentType).updateFields()

    fun updateContentTypeField(updater: (Field<String>) -> Field<String>): Encoding =
        setContentTypeField(updater(_contentType))

    /**
     * The updater sees and returns plain values and is applied through the field's flatMap, then
     * rewrapped with Field.
     */
    fun updateContentType(updater: (String?) -> String?): Encoding =
        updateContentTypeField { it.flatMap { Field(updater(it)) } }

    fun mergeContentTypeField(contentTypeFieldToMerge: Field<String>): Encoding =
        mergeContentType(contentTypeFieldToMerge.getOrNull())

    /**
     * A null or unset incoming value leaves this instance untouched. Otherwise both branches store
     * the incoming value, so it replaces any existing one: merging "b" into "a" gives "b".
     */
    fun mergeContentType(contentTypeToMerge: String?): Encoding {
        if (contentTypeToMerge == null) return this

        val oldContentType = _contentType.getOrNull()
        if (oldContentType == null) {
            return setContentTypeField(Field(contentTypeToMerge))
        } else {
            return setContentType(contentTypeToMerge)
        }
    }

    fun setContentType(contentType: String?): Encoding =
        setContentTypeField(Field(contentType))

    fun unsetContentType(): Encoding = setContentTypeField(Field.unset())

    /**
     * Unlike setContentType, this refuses to overwrite: when a content type is already present it
     * throws IllegalStateException, and it sets the value only when the current one is null.
     */
    fun addContentType(contentType: String): Encoding {
        val currentContentType = this.contentType
        if (currentContentType != null)
            throw IllegalStateException(
                "Field contentType of Entity Encoding is already set to " +
                    "'$currentContentType', refused to add new value '$contentType'"
            )

        return setContentType(contentType)
    }

    val headers: Map<String, ReferenceOrInstance<Header>>?
        get() = _headers.getOrNull()

    fun setHeadersField(headers: Field<Map<String, ReferenceOrInstance<Header>>>): Encoding =
        copy(_headers = headers).updateFields()

    fun updateHeadersField(
        updater: (Field<Map<String, ReferenceOrInstance<Header>>>) -> Field<Map<String, ReferenceOrInstance<Header>>>
    ): Encoding =
        setHeadersField(updater(_headers))

    fun updateHeaders(
        updater: (Map<String, ReferenceOrInstance<Header>>?) -> Map<String, ReferenceOrInstance<Header>>?
    ): Encoding =
        updateHeadersField { it.flatMap { Field(updater(it)) } }

    fun mergeHeadersField(headersFieldToMerge: Field<Map<String, ReferenceOrInstance<Header>>>): Encoding =
        mergeHeaders(headersFieldToMerge.getOrNull())

    /**
     * Unlike the scalar merges, an existing map is not replaced: the old and incoming maps are
     * combined through mergeMap, while a null incoming map is ignored.
     */
    fun mergeHeaders(headersToMerge: Map<String, ReferenceOrInstance<Header>>?): Encoding {
        if (headersToMerge == null) return this

        val oldHeaders = _headers.getOrNull()
        if (oldHeaders == null) {
            return setHeadersField(Field(headersToMerge))
        } else {
            return setHeaders(mergeMap(oldHeaders, headersToMerge))
        }
    }

    fun setHeaders(headers: Map<String, ReferenceOrInstance<Header>>?): Encoding =
        setHeadersField(Field(headers))

    fun unsetHeaders(): Encoding = setHeadersField(Field.unset())

    /**
     * Despite the name, this merges rather than fails when headers already exist, and it takes the
     * same null-means-no-change path as mergeHeaders.
     */
    fun addHeaders(headers: Map<String, ReferenceOrInstance<Header>>?): Encoding = mergeHeaders(headers)

    fun addHeaders(vararg headers: Pair<String, ReferenceOrInstance<Header>>): Encoding = addHeaders(headers.toMap())

    fun addHeader(key: String, value: ReferenceOrInstance<Header>): Encoding =
        addHeaders(key to value)

    fun addHeader(pair: Pair<String, ReferenceOrInstance<Header>>): Encoding =
        addHeaders(mapOf(pair))

    /**
     * Wraps a plain Header in Instance so it fits the ReferenceOrInstance map values.
     */
    fun addHeader(key: String, value: Header): Encoding =
        addHeaders(key to Instance(value))

    val style: Style?
        get() = _style.getOrNull()

    fun setStyleField(style: Field<Style>): Encoding =
        copy(_style = style).updateFields()

    fun updateStyleField(updater: (Field<Style>) -> Field<Style>): Encoding =
        setStyleField(updater(_style))

    fun updateStyle(updater: (Style?) -> Style?): Encoding =
        updateStyleField { it.flatMap { Field(updater(it)) } }

    fun mergeStyleField(styleFieldToMerge: Field<Style>): Encoding =
        mergeStyle(styleFieldToMerge.getOrNull())

    /**
     * Same rule as mergeContentType: a present incoming style always wins, and an absent one keeps
     * the current style.
     */
    fun mergeStyle(styleToMerge: Style?): Encoding {
        if (styleToMerge == null) return this

        val oldStyle = _style.getOrNull()
        if (oldStyle == null) {
            return setStyleField(Field(styleToMerge))
        } else {
            return setStyle(styleToMerge)
        }
    }

    fun setStyle(style: Style?): Encoding =
        setStyleField(Field(style))

    fun unsetStyle(): Encoding = setStyleField(Field.unset())

    fun addStyle(style: Style): Encoding {
        val currentStyle = this.style
        if (currentStyle != null)
            throw IllegalStateException(
                "Field style of Entity Encoding is already set to " +
                    "'$currentStyle', refused to add new value '$style'"
            )

        return setStyle(style)
    }

    /**
     * The set and add shortcuts for each Style constant differ only in that the add form throws
     * when a style is already set.
     */
    fun setStyleForm(): Encoding = setStyle(Style.Form)

    fun addStyleForm(): Encoding = addStyle(Style.Form)

    fun setStyleSpaceDelimited(): Encoding = setStyle(Style.SpaceDelimited)

    fun addStyleSpaceDelimited(): Encoding = addStyle(Style.SpaceDelimited)

    fun setStylePipeDelimited(): Encoding = setStyle(Style.PipeDelimited)

    fun addStylePipeDelimited(): Encoding = addStyle(Style.PipeDelimited)

    fun setStyleDeepObject(): Encoding = setStyle(Style.DeepObject)

    fun addStyleDeepObject(): Encoding = addStyle(Style.DeepObject)

    val explode: Boolean?
        get() = _explode.getOrNull()

    fun setExplodeField(explode: Field<Boolean>): Encoding =
        copy(_explode = explode).updateFields()

    fun updateExplodeField(updater: (Field<Boolean>) -> Field<Boolean>): Encoding =
        setExplodeField(updater(_explode))

    fun updateExplode(updater: (Boolean?) -> Boolean?): Encoding =
        updateExplodeField { it.flatMap { Field(updater(it)) } }

    fun mergeExplodeField(explodeFieldToMerge: Field<Boolean>): Encoding =
        mergeExplode(explodeFieldToMerge.getOrNull())

    fun mergeExplode(explodeToMerge: Boolean?): Encoding {
        if (explodeToMerge == null) return this

        val oldExplode = _explode.getOrNull()
        if (oldExplode == null) {
            return setExplodeField(Field(explodeToMerge))
        } else {
            return setExplode(explodeToMerge)
        }
    }

    fun setExplode(explode: Boolean?): Encoding =
        setExplodeField(Field(explode))

    fun unsetExplode(): Encoding = setExplodeField(Field.unset())

    /**
     * Throws IllegalStateException when explode already holds a value, including false, because
     * the check is for null and not for true.
     */
    fun addExplode(explode: Boolean): Encoding {
        val currentExplode = this.explode
        if (currentExplode != null)
            throw IllegalStateException(
                "Field explode of Entity Encoding is already set to " +
                    "'$currentExplode', refused to add new value '$explode'"
            )

        return setExplode(explode)
    }

    /**
     * Unlike the other scalar getters, this is non-null and reports false for an unset or null
     * field, so callers cannot tell "unset" from "false" here; check _allowReserved for that.
     */
    val allowReserved: Boolean
        get() = _allowReserved.getOrNull() ?: false

    fun setAllowReservedField(allowReserved: Field<Boolean>): Encoding =
        copy(_allowReserved = allowReserved).updateFields()

    fun updateAllowReservedField(updater: (Field<Boolean>) -> Field<Boolean>): Encoding =
        setAllowReservedField(updater(_allowReserved))

    /**
     * The updater takes a non-null Boolean, matching the defaulted getter rather than the nullable
     * field.
     */
    fun updateAllowReserved(updater: (Boolean) -> Boolean): Encoding =
        updateAllowReservedField { it.flatMap { Field(updater(it)) } }

    fun mergeAllowReservedField(allowReservedFieldToMerge: Field<Boolean>): Encoding =
        mergeAllowReserved(allowReservedFieldToMerge.getOrNull())

    /**
     * A false incoming value is still present and so overrides a stored true; only null or unset
     * leaves the field unchanged.
     */
    fun mergeAllowReserved(allowReservedToMerge: Boolean?): Encoding {
        if (allowReservedToMerge == null) return this

        val oldAllowReserved = _allowReserved.getOrNull()
        if (oldAllowReserved == null) {
            return setAllowReservedField(Field(allowReservedToMerge))
        } else {
            return setAllowReserved(allowReservedToMerge)
        }
    }

    fun setAllowReserved(allowReserved: Boolean): Encoding =
        setAllowReservedField(Field(allowReserved))

    fun unsetAllowReserved(): Encoding = setAllowReservedField(Field.unset())

    /**
     * This add form never throws: it always overwrites, and with no argument it stores true.
     */
    fun addAllowReserved(allowReserved: Boolean = true): Encoding = setAllowReserved(allowReserved)

    /**
     * Falls back to an empty map when unset, so callers can iterate without a null check.
     */
    val extensions: Map<String, Extension>
        get() = _extensions.getOrNull() ?: mapOf()

    fun setExtensionsField(extensions: Field<Map<String, Extension>>): Encoding =
        copy(_extensions = extensions).updateFields()

    fun updateExtensionsField(updater: (Field<Map<String, Extension>>) -> Field<Map<String, Extension>>): Encoding =
        setExtensionsField(updater(_extensions))

    fun updateExtensions(updater: (Map<String, Extension>) -> Map<String, Extension>): Encoding =
        updateExtensionsField { it.flatMap { Field(updater(it)) } }

    fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension>>): Encoding =
        mergeExtensions(extensionsFieldToMerge.getOrNull())

    /**
     * Merges like mergeHeaders: an existing extensions map is combined with the incoming one
     * through mergeMap instead of being replaced.
     */
    fun mergeExtensions(extensionsToMerge: Map<String, Extension>?): Encoding {
        if (extensionsToMerge == null) return this

        val oldExtensions = _extensions.getOrNull()
        if (oldExtensions == null) {
            return setExtensionsField(Field(extensionsToMerge))
        } else {
            return setExtensions(mergeMap(oldExtensions, extensionsToMerge))
        }
    }

    fun setExtensions(extensions: Map<String, Extension>): Encoding =
        setExtensionsField(Field(extensions))

    fun unsetExtensions(): Encoding = setExtensionsField(Field.unset())

    fun addExtensions(extensions: Map<String, Extension>): Encoding = mergeExtensions(extensions)

    fun addExtensions(vararg extensions: Pair<String, Extension>): Encoding = addExtensions(extensions.toMap())

    fun addExtension(key: String, value: Extension): Encoding =
        addExtensions(key to value)

    fun addExtension(pair: Pair<String, Extension>): Encoding =
        addExtensions(mapOf(pair))

    /**
     * Built lazily once per instance; since every mutator returns a new copy, each copy builds its
     * own descriptor from its own fields. The known properties go in the named map, the extensions
     * map goes in its own list, and the field order is passed as plain strings.
     */
    override val entityDescriptor by lazy {
        EntityDescriptor(
            this,
            null,
            mapOf(
                "contentType" to _contentType,
                "headers" to _headers,
                "style" to _style,
                "explode" to _explode,
                "allowReserved" to _allowReserved
            ),
            listOf(_extensions),
            listOf(),
            __field_order.map { it.value }
        )
    }

    /**
     * Renders the entity as YAML text through toYamlString instead of the data-class default.
     */
    override fun toString(): String = toYamlString(this, false)

    /**
     * Collects the defined known properties plus one Fields entry per name reported by the
     * extensions field, then keeps the remembered order. Example: with order [style, contentType,
     * headers, explode, allowReserved], style and headers defined and extension "x-a", the filter
     * gives {style, headers}, adding the defined set appends x-a, and cleanupFields appends
     * contentType, explode and allowReserved.
     */
    fun getFields(): Set<Fields> {
        val allFields = setOfNotNull(
            setOfNotNull(
                if (_contentType.isDefined()) Fields.contentType else null,
                if (_headers.isDefined()) Fields.headers else null,
                if (_style.isDefined()) Fields.style else null,
                if (_explode.isDefined()) Fields.explode else null,
                if (_allowReserved.isDefined()) Fields.allowReserved else null
            ),
            _extensions.getFields()?.map { Fields(it) }?.toSet()
        ).flatten().toSet()
        // known order first, then defined fields not yet in it
        return Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields)
    }

    /**
     * Replaces the stored order with the recomputed one; mutators call it after copy so the order
     * matches the values the copy actually holds.
     */
    fun updateFields() = copy(__field_order = getFields())

    /**
     * A null argument returns this unchanged, and another Encoding is merged through merge.
     */
    override fun mergeEntity(other: Entity?): Encoding =
        other?.let {
            when (it) {
                is Encoding -> merge(it)

                else -> TODO()
            }
        } ?: this

    /**
     * Keeps this instance's order first and appends the other's unseen names, then updateFields
     * drops any that are no longer defined.
     */
    fun mergeFields(other: Encoding): Encoding = copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

    /**
     * Each step returns a new Encoding that feeds the next, so later properties merge into the
     * result of the earlier ones. mergeFields runs last so the joined order is filtered against
     * the final set of defined fields; a null other returns this.
     */
    fun merge(other: Encoding?): Encoding =
        other?.let {
            mergeContentTypeField(it._contentType)
                .mergeHeadersField(it._headers)
                .mergeStyleField(it._style)
                .mergeExplodeField(it._explode)
                .mergeAllowReservedField(it._allowReserved)
                .mergeExtensionsField(it._extensions)
                .mergeFields(other)
        } ?: this

    /**
     * Serves as the Parser that the Serializer and Deserializer below are built with.
     */
    companion object : Parser<Encoding> {
        /**
         * extensionParser splits out the extension entries and the key order and passes them to
         * parseWrapperWithExtensions.
         */
        override fun parseWrapper(wrapper: Wrapper): Encoding = wrapper.extensionParser(::parseWrapperWithExtensions)

        /**
         * Each known key is read into a Field of the matching type, with style strings converted
         * through Style.fromString. The parsed key order comes first, and the five known names are
         * appended so all of them are always in the order.
         */
        fun parseWrapperWithExtensions(
            wrapper: Wrapper,
            extensions: Field<Map<String, Extension>>,
            fieldOrder: Set<String>
        ): Encoding = Encoding(
            _contentType = wrapper.get("contentType").getNullOrElse { getSingle { getSingle { getString() } } },
            _headers = wrapper.get("headers").getNullOrElse {
                // Each header value goes through getNullOrElse, then Header's parser, which
                // accepts either a reference or an inline Header.
                getMap {
                    getNullOrElse {
                        getSingle(Header.Companion::parseReferenceOrEntityOpt)
                    }
                }
            },
            _style = wrapper.get("style").getNullOrElse { getSingle { getSingle { getString().map(Style.Companion::fromString) } } },
            _explode = wrapper.get("explode").getNullOrElse { getSingle { getSingle { getBoolean() } } },
            _allowReserved = wrapper.get("allowReserved").getSingle { getSingle { getSingle { getBoolean() } } },
            _extensions = extensions,
            __field_order = fieldOrder.map { Fields(it) }.toSet() + Fields.all
        )

        /**
         * Wraps a property or extension name so known and extension names share one ordered set.
         */
        data class Fields(val value: String) {
            // A one-element set containing this name, usable where a Set<Fields> is expected.
            val set: Set<Fields> = setOf(this)

            companion object {
                val contentType = Fields("contentType")
                val headers = Fields("headers")
                val style = Fields("style")
                val explode = Fields("explode")
                val allowReserved = Fields("allowReserved")

                // The five known property names in their default order, appended by cleanupFields
                // and by the parser.
                val all: Set<Fields> = setOf(contentType, headers, style, explode, allowReserved)
                val skip: Set<Fields> = setOf()

                // Drops the names in skip, which is empty here, and then appends every known name
                // not already present, keeping first-seen order.
                fun cleanupFields(fields: Iterable<Fields>) = fields.filter { it !in skip }.toSet() + all

                // Builds a cleaned-up order from the key order the wrapper recorded.
                fun fromWrapper(wrapper: Wrapper): Set<Fields> = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
            }
        }

        /**
         * Both Jackson classes are bound to Encoding through the annotations on the class and use
         * the companion for reading and writing.
         */
        internal class Serializer : EntitySerializer<Encoding>(Encoding::class.java, Encoding)

        internal class Deserializer : EntityDeserializer<Encoding>(Encoding::class.java, Encoding)
    }
}
