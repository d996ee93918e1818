/*
 * Models an OpenAPI Encoding object as an immutable data class whose six properties are each held
 * in a Field, so an absent value can be kept apart from a set one. The companion reads it from a
 * Wrapper and also backs the Jackson serializer and deserializer. Every setter, updater, merger
 * and adder returns a new Encoding made with copy and leaves the receiver untouched, so calls are
 * chained and the last result must be kept. merge folds another Encoding in, property by property,
 * through the same merge helpers.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.field.Field.Companion.unset
import de.garrovel.openapi.jackson.EntityDeserializer
import de.garrovel.openapi.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.jackson.extensionParser
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.common.util.toYamlString

/**
 * Both annotations hand Jackson to nested classes that pass the companion Parser to the shared
 * entity serializer and deserializer, so reading and writing go through parseWrapper and
 * entityDescriptor.
 */
@JsonSerialize(using = Encoding.Companion.Serializer::class)
@JsonDeserialize(using = Encoding.Companion.Deserializer::class)
data class Encoding(
	val _contentType: Field<String> = unset(),
	val _headers: Field<Map<String, ReferenceOrInstance<Header>?>> = unset(),
	val _style: Field<Style> = unset(),
	val _explode: Field<Boolean> = unset(),
	val _allowReserved: Field<Boolean> = unset(),
	val _extensions: Field<Map<String, Extension?>> = unset(),
) : Entity {

	companion object: Parser<Encoding> {
		/**
		 * extensionParser splits the extension entries off the wrapper and passes them as a ready
		 * Field to parseWrapperWithExtensions, which reads only the named keys.
		 */
		override fun parseWrapper(wrapper: Wrapper) = wrapper.extensionParser(Encoding::parseWrapperWithExtensions)

		/**
		 * Each known key is read by its OpenAPI name. For style, Style.valueOf matches the string
		 * to an enum constant name exactly and case-sensitively, so a value such as "Form" throws
		 * IllegalArgumentException instead of yielding form.
		 */
		fun parseWrapperWithExtensions(wrapper: Wrapper, extensions: Field<Map<String, Extension?>>) = Encoding(
			wrapper["contentType"].getNullOrElse { getSingle { getSingle { getString() }}},
			wrapper["headers"].getNullOrElse { getMap { getNullOrElse { getSingle(Header::parseReferenceOrEntityOpt)}}},
			wrapper["style"].getNullOrElse { getSingle { getSingle { getString().map { Style.valueOf(it) }}}},
			wrapper["explode"].getNullOrElse { getSingle { getSingle { getBoolean() }}},
			wrapper["allowReserved"].getSingle { getSingle { getSingle { getBoolean() }}},
			extensions,
		)

		/**
		 * Both classes pass the companion as the Parser, which ties the Jackson entry points to
		 * parseWrapper.
		 */
		class Serializer : EntitySerializer<Encoding>(Encoding::class.java, Encoding);
		class Deserializer : EntityDeserializer<Encoding>(Encoding::class.java, Encoding);
	}

	/**
	 * Built lazily once per instance. Because every change produces a new instance by copy, a
	 * descriptor never goes stale. The named properties sit in the map, in document key order,
	 * while extensions go in a separate list.
	 */
	override val entityDescriptor by lazy { EntityDescriptor(
		this,
		null,
		mapOf(
			"contentType" to _contentType,
			"headers" to _headers,
			"style" to _style,
			"explode" to _explode,
			"allowReserved" to _allowReserved,
		),
		listOf(
			_extensions,
		),
		emptyList(),
	)}

	// <editor-fold name="Property: contentType">
	fun getContentType(): String? = _contentType.getOrNull()
	/**
	 * copy replaces only _contentType, and the other five fields are shared unchanged with the
	 * receiver.
	 */
	fun setContentTypeField(contentType: Field<String>) = copy(_contentType = contentType)
	/**
	 * The updater sees the raw Field, so it can also turn it unset or set.
	 */
	fun updateContentTypeField(updater: (Field<String>) -> Field<String>) = setContentTypeField(updater(_contentType))
	/**
	 * The value updater is applied inside flatMap, and its result is wrapped in a new Field.
	 */
	fun updateContentType(updater: (String?) -> String) = updateContentTypeField { it.flatMap { Field(updater(it)) } }
	/**
	 * Only the value from getOrNull is passed on, so an incoming field that yields null leaves
	 * this one untouched.
	 */
	fun mergeContentTypeField(contentTypeFieldToMerge: Field<String>) = mergeContentType(contentTypeFieldToMerge.getOrNull())
	/**
	 * A null argument returns this. Otherwise both branches store the incoming value, so it wins
	 * over any current one: "text/plain" merged with "image/png" gives "image/png".
	 */
	fun mergeContentType(contentTypeToMerge: String?) = if(contentTypeToMerge == null) this else _contentType.getOrNull()?.let{ setContentType(contentTypeToMerge) } ?: setContentTypeField(Field(contentTypeToMerge))
	fun setContentType(contentType: String?) = setContentTypeField(Field(contentType))
	fun unsetContentType() = setContentTypeField(unset())
	/**
	 * Unlike setContentType, this refuses to overwrite. It throws IllegalStateException when a
	 * value is already present and sets it only when getContentType is null.
	 */
	fun addContentType(contentType: String) = getContentType().let { if(it != null) throw IllegalStateException("Field contentType of Entity Encoding is already set to '$it', refused to add new value '$contentType'") else setContentType(contentType) }
	// </editor-fold>
	// <editor-fold name="Property: headers">
	fun getHeaders(): Map<String, ReferenceOrInstance<Header>?>? = _headers.getOrNull()
	/**
	 * Replaces the whole header map field in a copy, discarding any earlier entries.
	 */
	fun setHeadersField(headers: Field<Map<String, ReferenceOrInstance<Header>?>>) = copy(_headers = headers)
	fun updateHeadersField(updater: (Field<Map<String, ReferenceOrInstance<Header>?>>) -> Field<Map<String, ReferenceOrInstance<Header>?>>) = setHeadersField(updater(_headers))
	fun updateHeaders(updater: (Map<String, ReferenceOrInstance<Header>?>?) -> Map<String, ReferenceOrInstance<Header>?>) = updateHeadersField { it.flatMap { Field(updater(it)) } }
	/**
	 * An incoming field that yields null from getOrNull leaves the current headers as they are.
	 */
	fun mergeHeadersField(headersFieldToMerge: Field<Map<String, ReferenceOrInstance<Header>?>>) = mergeHeaders(headersFieldToMerge.getOrNull())
	/**
	 * Maps are combined by mergeMap rather than replaced. When there is no current map, the
	 * incoming map is stored as given.
	 */
	fun mergeHeaders(headersToMerge: Map<String, ReferenceOrInstance<Header>?>?) = if(headersToMerge == null) this else _headers.getOrNull()?.let{ setHeaders(mergeMap(it, headersToMerge)) } ?: setHeadersField(Field(headersToMerge))
	fun setHeaders(headers: Map<String, ReferenceOrInstance<Header>?>?) = setHeadersField(Field(headers))
	fun unsetHeaders() = setHeadersField(unset())
	/**
	 * Every addHeaders and addHeader overload below ends here, so adding headers merges with the
	 * existing ones rather than replacing them.
	 */
	fun addHeaders(headers: Map<String, ReferenceOrInstance<Header>?>?) = mergeHeaders(headers)
	fun addHeaders(vararg headers: Pair<String, ReferenceOrInstance<Header>?>) = addHeaders(headers.toMap())
	fun addHeader(key: String, value: ReferenceOrInstance<Header>?) = addHeaders(key to value)
	fun addHeader(pair: Pair<String, ReferenceOrInstance<Header>?>) = addHeaders(mapOf(pair))
	/**
	 * A plain Header is wrapped in Instance so it fits the ReferenceOrInstance value type of the
	 * map.
	 */
	fun addHeader(key: String, value: Header)  = addHeaders(key to Instance(value))
	// </editor-fold>
	// <editor-fold name="Property: style">
	fun getStyle(): Style? = _style.getOrNull()
	/**
	 * Replaces only the style field in a copy.
	 */
	fun setStyleField(style: Field<Style>) = copy(_style = style)
	fun updateStyleField(updater: (Field<Style>) -> Field<Style>) = setStyleField(updater(_style))
	fun updateStyle(updater: (Style?) -> Style) = updateStyleField { it.flatMap { Field(updater(it)) } }
	fun mergeStyleField(styleFieldToMerge: Field<Style>) = mergeStyle(styleFieldToMerge.getOrNull())
	/**
	 * As with contentType, a non-null incoming style always replaces the current one, and a null
	 * argument leaves this unchanged.
	 */
	fun mergeStyle(styleToMerge: Style?) = if(styleToMerge == null) this else _style.getOrNull()?.let{ setStyle(styleToMerge) } ?: setStyleField(Field(styleToMerge))
	fun setStyle(style: Style?) = setStyleField(Field(style))
	fun unsetStyle() = setStyleField(unset())
	/**
	 * Throws IllegalStateException if a style is already present instead of overwriting it.
	 */
	fun addStyle(style: Style) = getStyle().let { if(it != null) throw IllegalStateException("Field style of Entity Encoding is already set to '$it', refused to add new value '$style'") else setStyle(style) }
	/**
	 * The set and add shortcuts below differ only in that the add variants throw when a style is
	 * already set.
	 */
	fun setStyleForm() = setStyle(Style.form)
	fun addStyleForm() = addStyle(Style.form)
	fun setStyleSpaceDelimited() = setStyle(Style.spaceDelimited)
	fun addStyleSpaceDelimited() = addStyle(Style.spaceDelimited)
	fun setStylePipeDelimited() = setStyle(Style.pipeDelimited)
	fun addStylePipeDelimited() = addStyle(Style.pipeDelimited)
	fun setStyleDeepObject() = setStyle(Style.deepObject)
	fun addStyleDeepObject() = addStyle(Style.deepObject)
	// </editor-fold>
	// <editor-fold name="Property: explode">
	fun getExplode(): Boolean? = _explode.getOrNull()
	/**
	 * Replaces only the explode field in a copy.
	 */
	fun setExplodeField(explode: Field<Boolean>) = copy(_explode = explode)
	fun updateExplodeField(updater: (Field<Boolean>) -> Field<Boolean>) = setExplodeField(updater(_explode))
	fun updateExplode(updater: (Boolean?) -> Boolean) = updateExplodeField { it.flatMap { Field(updater(it)) } }
	fun mergeExplodeField(explodeFieldToMerge: Field<Boolean>) = mergeExplode(explodeFieldToMerge.getOrNull())
	/**
	 * A non-null incoming flag replaces the current one: true merged with false gives false.
	 */
	fun mergeExplode(explodeToMerge: Boolean?) = if(explodeToMerge == null) this else _explode.getOrNull()?.let{ setExplode(explodeToMerge) } ?: setExplodeField(Field(explodeToMerge))
	fun setExplode(explode: Boolean?) = setExplodeField(Field(explode))
	fun unsetExplode() = setExplodeField(unset())
	/**
	 * Throws IllegalStateException if explode already holds a value.
	 */
	fun addExplode(explode: Boolean) = getExplode().let { if(it != null) throw IllegalStateException("Field explode of Entity Encoding is already set to '$it', refused to add new value '$explode'") else setExplode(explode) }
	// </editor-fold>
	// <editor-fold name="Property: allowReserved">
	fun getAllowReserved(): Boolean = _allowReserved.getOrNull() ?: false
	/**
	 * Replaces only the allowReserved field in a copy. getAllowReserved reports false whenever the
	 * field yields null.
	 */
	fun setAllowReservedField(allowReserved: Field<Boolean>) = copy(_allowReserved = allowReserved)
	fun updateAllowReservedField(updater: (Field<Boolean>) -> Field<Boolean>) = setAllowReservedField(updater(_allowReserved))
	fun updateAllowReserved(updater: (Boolean) -> Boolean) = updateAllowReservedField { it.flatMap { Field(updater(it)) } }
	fun mergeAllowReservedField(allowReservedFieldToMerge: Field<Boolean>) = mergeAllowReserved(allowReservedFieldToMerge.getOrNull())
	/**
	 * A non-null incoming flag replaces the current one, while a null argument leaves this
	 * unchanged.
	 */
	fun mergeAllowReserved(allowReservedToMerge: Boolean?) = if(allowReservedToMerge == null) this else _allowReserved.getOrNull()?.let{ setAllowReserved(allowReservedToMerge) } ?: setAllowReservedField(Field(allowReservedToMerge))
	fun setAllowReserved(allowReserved: Boolean) = setAllowReservedField(Field(allowReserved))
	fun unsetAllowReserved() = setAllowReservedField(unset())
	/**
	 * Unlike the other add methods, this does not check for an existing value and overwrites it.
	 * It defaults to true, so addAllowReserved() enables the flag.
	 */
	fun addAllowReserved(allowReserved: Boolean = true) = setAllowReserved(allowReserved)
	// </editor-fold>
	// <editor-fold name="Property: extensions">
	fun getExtensions(): Map<String, Extension?> = _extensions.getOrNull() ?: mapOf()
	/**
	 * Replaces the whole extension map field in a copy.
	 */
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions)
	fun updateExtensionsField(updater: (Field<Map<String, Extension?>>) -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: (Map<String, Extension?>) -> Map<String, Extension?>) = updateExtensionsField { it.flatMap { Field(updater(it)) } }
	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * Extension maps are combined with mergeMap. The incoming map is stored as given when none is
	 * present yet.
	 */
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) = if(extensionsToMerge == null) this else _extensions.getOrNull()?.let{ setExtensions(mergeMap(it, extensionsToMerge)) } ?: setExtensionsField(Field(extensionsToMerge))
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(unset())
	/**
	 * The addExtensions and addExtension overloads all route through mergeExtensions and keep
	 * existing entries.
	 */
	fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
	fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
	fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
	fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))
	// </editor-fold>
	// <editor-fold name="Entity: Encoding">
	override fun toString() = toYamlString()
	/**
	 * A null other returns this unchanged, and another Encoding is handed to merge.
	 */
	override fun mergeEntity(other: Entity?): Encoding = if(other == null) this else if(other is Encoding) merge(other) else TODO()
	/**
	 * The six merges run in sequence on successive copies. Scalar fields take other's non-null
	 * values, map fields are combined by mergeMap, and properties that other leaves null keep this
	 * object's values.
	 */
	fun merge(other: Encoding?): Encoding = if(other == null) this else this
		.mergeContentTypeField(other._contentType)
		.mergeHeadersField(other._headers)
		.mergeStyleField(other._style)
		.mergeExplodeField(other._explode)
		.mergeAllowReservedField(other._allowReserved)
		.mergeExtensionsField(other._extensions)
	// </editor-fold>
}
