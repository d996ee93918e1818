/*
 * Models a security scheme of type http, with a description, a scheme, a bearer format,
 * extensions, the key order, and an optional reference name. The type is fixed and not stored, so
 * parsing never reads the document's type key; only the key order remembers where type sat. The
 * companion is a ReferenceParser for the SecurityScheme interface and passes
 * parseWrapperWithExtensions to extensionParser. Each value has the same group of members, and
 * every changing call ends in updateFields. merge chains the value merges and then combines the
 * orders, while setReferenceName only copies the name.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap

/**
 * A security scheme of type http.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = HTTPSecurityScheme.Companion.Serializer::class)
@JsonDeserialize(using = HTTPSecurityScheme.Companion.Deserializer::class)
data class HTTPSecurityScheme(
	val _description: Field<String> = Field.unset(),
	val _scheme: Field<String> = Field.unset(),
	val _bearerFormat: Field<String> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
	override val __referenceName: String? = null,
) : SecurityScheme {
	/**
	 * Fixed to http; not a constructor parameter, so copy() cannot change it.
	 */
	override val type: SecuritySchemeType = SecuritySchemeType.http

	/**
	 * type goes in first, wrapped in a new Field from the fixed value, so the descriptor always
	 * has it.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"type" to Field(type),
				"description" to _description,
				"scheme" to _scheme,
				"bearerFormat" to _bearerFormat
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	/**
	 * Null when the description is unset.
	 */
	val description: String? get() = _description.getOrNull()
	/**
	 * Every description change ends here, so the order is recomputed.
	 */
	fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
	fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(updater(_description))
	fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(it.updater()) } }

	/**
	 * Only the unwrapped value reaches mergeDescription.
	 */
	fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
	/**
	 * A null description keeps the current one; otherwise the incoming text replaces it.
	 */
	fun mergeDescription(descriptionToMerge: String?) =
		when {
			descriptionToMerge == null -> this
			_description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
			else -> setDescription(descriptionToMerge)
		}
	fun setDescription(description: String?) = setDescriptionField(Field(description))
	fun unsetDescription() = setDescriptionField(Field.unset())

	/**
	 * Throws IllegalStateException when a description is already present.
	 */
	fun addDescription(description: String) =
		if (this.description != null) {
			error("Field description of Entity HTTPSecurityScheme is already set to '${this.description}', refused to add new value '${description}'")
		} else {
			setDescription(description)
		}

	/**
	 * The scheme follows the description's pattern.
	 */
	val scheme: String? get() = _scheme.getOrNull()
	/**
	 * Copies the entity and recomputes the order.
	 */
	fun setSchemeField(scheme: Field<String>) = copy(_scheme = scheme).updateFields()
	fun updateSchemeField(updater: Field<String>.() -> Field<String>) = setSchemeField(updater(_scheme))
	fun updateScheme(updater: String.() -> String) = updateSchemeField { flatMap { Field(it.updater()) } }

	fun mergeSchemeField(schemeFieldToMerge: Field<String>) = mergeScheme(schemeFieldToMerge.getOrNull())
	/**
	 * A null scheme keeps the current one; otherwise the incoming scheme replaces it.
	 */
	fun mergeScheme(schemeToMerge: String?) =
		when {
			schemeToMerge == null -> this
			_scheme.getOrNull() == null -> setSchemeField(Field(schemeToMerge))
			else -> setScheme(schemeToMerge)
		}
	fun setScheme(scheme: String?) = setSchemeField(Field(scheme))
	fun unsetScheme() = setSchemeField(Field.unset())

	/**
	 * Refuses to overwrite an existing scheme and throws IllegalStateException.
	 */
	fun addScheme(scheme: String) =
		if (this.scheme != null) {
			error("Field scheme of Entity HTTPSecurityScheme is already set to '${this.scheme}', refused to add new value '${scheme}'")
		} else {
			setScheme(scheme)
		}

	/**
	 * The bearer format follows the same pattern.
	 */
	val bearerFormat: String? get() = _bearerFormat.getOrNull()
	fun setBearerFormatField(bearerFormat: Field<String>) = copy(_bearerFormat = bearerFormat).updateFields()
	fun updateBearerFormatField(updater: Field<String>.() -> Field<String>) = setBearerFormatField(updater(_bearerFormat))
	fun updateBearerFormat(updater: String.() -> String) = updateBearerFormatField { flatMap { Field(it.updater()) } }

	fun mergeBearerFormatField(bearerFormatFieldToMerge: Field<String>) = mergeBearerFormat(bearerFormatFieldToMerge.getOrNull())
	/**
	 * A null bearer format keeps the current one; otherwise the incoming value replaces it.
	 */
	fun mergeBearerFormat(bearerFormatToMerge: String?) =
		when {
			bearerFormatToMerge == null -> this
			_bearerFormat.getOrNull() == null -> setBearerFormatField(Field(bearerFormatToMerge))
			else -> setBearerFormat(bearerFormatToMerge)
		}
	fun setBearerFormat(bearerFormat: String?) = setBearerFormatField(Field(bearerFormat))
	fun unsetBearerFormat() = setBearerFormatField(Field.unset())

	/**
	 * Throws IllegalStateException when a bearer format is already present.
	 */
	fun addBearerFormat(bearerFormat: String) =
		if (this.bearerFormat != null) {
			error("Field bearerFormat of Entity HTTPSecurityScheme is already set to '${this.bearerFormat}', refused to add new value '${bearerFormat}'")
		} else {
			setBearerFormat(bearerFormat)
		}

	/**
	 * Gives an empty map when the extensions are unset or null.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * When both maps exist they are combined through mergeMap; otherwise the incoming map is
	 * stored whole.
	 */
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) =
		when {
			extensionsToMerge == null -> this
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!, extensionsToMerge))
		}
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Merges and never throws, unlike the single-value add methods.
	 */
	fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
	fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
	/**
	 * Each add overload builds a map and goes through mergeExtensions.
	 */
	fun addExtension(key: String, value: Extension?) = addExtensions(key to value)
	fun addExtension(pair: Pair<String, Extension?>) = addExtensions(mapOf(pair))

	/**
	 * Defined fields keep their stored position, newly defined ones follow, and cleanupFields then
	 * appends the known names that are still missing.
	 */
	val fields: Set<Fields>
		get() =
			setOfNotNull(
				setOfNotNull(
					Fields.type,
					Fields.description.takeIf { _description.isDefined() },
					Fields.scheme.takeIf { _scheme.isDefined() },
					Fields.bearerFormat.takeIf { _bearerFormat.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * type is always counted as defined. For example, order {scheme, type} with only scheme
	 * defined gives {scheme, type, description, bearerFormat}.
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another HTTPSecurityScheme can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): HTTPSecurityScheme =
		when (other) {
			// A null other returns this unchanged.
			null -> this
			is HTTPSecurityScheme -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * This instance's order comes first, so a shared name keeps this side's position.
	 */
	fun mergeFields(other: HTTPSecurityScheme) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: HTTPSecurityScheme?): HTTPSecurityScheme {
		// A null other returns the same instance.
		if (other == null) return this

		// type is not merged because it is fixed. The description is merged first, then scheme,
		// bearerFormat and extensions, and the order last.
		return this
			.mergeDescriptionField(other._description)
			.mergeSchemeField(other._scheme)
			.mergeBearerFormatField(other._bearerFormat)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	/**
	 * Null until Components, or setReferenceName, gives the entity its name N; then #/components/securitySchemes/N.
	 */
	override val referencePath: String? get() = __referenceName?.let { "#/components/securitySchemes/$it" }
	/**
	 * Copies without updateFields, because the reference name is not part of the key order.
	 */
	override fun setReferenceName(name: String) = copy(__referenceName = name)

	/**
	 * Renders the entity as YAML.
	 */
	override fun toString(): String = toYamlString(this, false)

	/**
	 * Parses to the SecurityScheme interface; the reference name is not set here, so it stays null
	 * after parsing.
	 */
	companion object : ReferenceParser<SecurityScheme> {
		// Extension keys and the key order are collected by extensionParser and passed into
		// parseWrapperWithExtensions.
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = HTTPSecurityScheme(
			wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["scheme"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["bearerFormat"].getNullOrElse { getSingle { getSingle { getString() } } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Typed to SecurityScheme with this companion as the parser; the annotations on the class
		// link the class to this serializer and the deserializer below.
		class Serializer : EntitySerializer<SecurityScheme>(SecurityScheme::class.java, HTTPSecurityScheme)
		class Deserializer : EntityDeserializer<SecurityScheme>(SecurityScheme::class.java, HTTPSecurityScheme)

		// Compared by name, so parsed key names match the constants.
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				// Key name for the fixed type, kept so that its position in the order is
				// remembered.
				val type = Fields("type")
				val description = Fields("description")
				val scheme = Fields("scheme")
				val bearerFormat = Fields("bearerFormat")

				// Appended by cleanupFields, in this order, whenever one of them is missing.
				val all = setOf(type, description, scheme, bearerFormat)

				// Empty, so no key name is removed.
				val skip = setOf<Fields>()

				// Keeps first-seen order and appends any missing known names.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds a cleaned order from the wrapper's key order.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
