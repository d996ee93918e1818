/*
 * Models an OpenAPI security scheme of type openIdConnect as an immutable value holding an
 * optional description, connection URL and extension map, each wrapped in a Field that may be
 * unset. Every change to an entry goes through copy() followed by updateFields, which recomputes
 * __field_order from the entries that are currently defined. merge folds another scheme in entry
 * by entry and then joins the two field orders. The companion turns a Wrapper into an instance,
 * keeping the document's key order, and is the parser given to the Jackson serializer and
 * deserializer named in the class annotations.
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
 * A security scheme of type openIdConnect.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = OpenIdConnectSecurityScheme.Companion.Serializer::class)
@JsonDeserialize(using = OpenIdConnectSecurityScheme.Companion.Deserializer::class)
data class OpenIdConnectSecurityScheme(
	val _description: Field<String> = Field.unset(),
	val _openIdConnectUrl: Field<String> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
	override val __referenceName: String? = null,
) : SecurityScheme {
	/**
	 * Fixed to openIdConnect; not a constructor parameter, so copy() cannot change it.
	 */
	override val type: SecuritySchemeType = SecuritySchemeType.openIdConnect

	/**
	 * Built once per instance on first access. Each change yields a new instance through copy(),
	 * and that instance builds its own descriptor. type is wrapped in a fresh Field because it is
	 * a plain constant rather than a stored Field.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"type" to Field(type),
				"description" to _description,
				"openIdConnectUrl" to _openIdConnectUrl
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	val description: String? get() = _description.getOrNull()
	fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
	/**
	 * The updater receives the raw Field, so it can also unset the entry or fill an unset one.
	 */
	fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(updater(_description))
	/**
	 * flatMap passes the held string to updater, so the lambda works on the value rather than on
	 * the Field.
	 */
	fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(it.updater()) } }

	fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
	/**
	 * A null incoming value leaves this instance as it is. Any non-null value replaces the current
	 * one, so merging "B" into a scheme holding "A" gives "B".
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
	 * Unlike setDescription, this refuses to overwrite: if a description is present, error()
	 * throws IllegalStateException naming both values.
	 */
	fun addDescription(description: String) =
		if (this.description != null) {
			error("Field description of Entity OpenIdConnectSecurityScheme is already set to '${this.description}', refused to add new value '${description}'")
		} else {
			setDescription(description)
		}

	val openIdConnectUrl: String? get() = _openIdConnectUrl.getOrNull()
	fun setOpenIdConnectUrlField(openIdConnectUrl: Field<String>) = copy(_openIdConnectUrl = openIdConnectUrl).updateFields()
	fun updateOpenIdConnectUrlField(updater: Field<String>.() -> Field<String>) = setOpenIdConnectUrlField(updater(_openIdConnectUrl))
	fun updateOpenIdConnectUrl(updater: String.() -> String) = updateOpenIdConnectUrlField { flatMap { Field(it.updater()) } }

	fun mergeOpenIdConnectUrlField(openIdConnectUrlFieldToMerge: Field<String>) = mergeOpenIdConnectUrl(openIdConnectUrlFieldToMerge.getOrNull())
	fun mergeOpenIdConnectUrl(openIdConnectUrlToMerge: String?) =
		when {
			openIdConnectUrlToMerge == null -> this
			_openIdConnectUrl.getOrNull() == null -> setOpenIdConnectUrlField(Field(openIdConnectUrlToMerge))
			else -> setOpenIdConnectUrl(openIdConnectUrlToMerge)
		}
	fun setOpenIdConnectUrl(openIdConnectUrl: String?) = setOpenIdConnectUrlField(Field(openIdConnectUrl))
	fun unsetOpenIdConnectUrl() = setOpenIdConnectUrlField(Field.unset())

	fun addOpenIdConnectUrl(openIdConnectUrl: String) =
		if (this.openIdConnectUrl != null) {
			error("Field openIdConnectUrl of Entity OpenIdConnectSecurityScheme is already set to '${this.openIdConnectUrl}', refused to add new value '${openIdConnectUrl}'")
		} else {
			setOpenIdConnectUrl(openIdConnectUrl)
		}

	/**
	 * Reads as an empty map when no map is held, so callers get no null.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	/**
	 * A null map keeps this instance, and an unset own map is replaced outright. When both maps
	 * are held they are combined through mergeMap.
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
	 * Adding is the same as merging, so there is no already-set check here, unlike addDescription.
	 */
	fun addExtensions(extensions: Map<String, Extension?>) = mergeExtensions(extensions)
	fun addExtensions(vararg extensions: Pair<String, Extension?>) = addExtensions(extensions.toMap())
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
					Fields.openIdConnectUrl.takeIf { _openIdConnectUrl.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * Example: stored order [type, openIdConnectUrl, description], description unset, one
	 * extension named e. The defined set is {type, openIdConnectUrl, e}. The stored order
	 * contributes type and openIdConnectUrl, e follows, and cleanupFields appends description,
	 * giving [type, openIdConnectUrl, e, description].
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another OpenIdConnectSecurityScheme can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): OpenIdConnectSecurityScheme =
		when (other) {
			null -> this
			is OpenIdConnectSecurityScheme -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * Joins both orders with this one first, so names known only to other land after ours.
	 * updateFields then moves defined entries to the front and drops extension names that are no
	 * longer defined.
	 */
	fun mergeFields(other: OpenIdConnectSecurityScheme) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: OpenIdConnectSecurityScheme?): OpenIdConnectSecurityScheme {
		if (other == null) return this

		// Each step returns a new copy, so every later step works on the partly merged result.
		return this
			.mergeDescriptionField(other._description)
			.mergeOpenIdConnectUrlField(other._openIdConnectUrl)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	/**
	 * Null until Components, or setReferenceName, gives the entity its name N; then #/components/securitySchemes/N.
	 */
	override val referencePath: String? get() = __referenceName?.let { "#/components/securitySchemes/$it" }
	/**
	 * Copies without updateFields, because the name is not part of the field order.
	 */
	override fun setReferenceName(name: String) = copy(__referenceName = name)

	override fun toString(): String = toYamlString(this, false)

	/**
	 * Serves as the parser for the SecurityScheme interface; the Serializer and Deserializer below
	 * receive this object.
	 */
	companion object : ReferenceParser<SecurityScheme> {
		// extensionParser gets the wrapper together with parseWrapperWithExtensions, whose
		// parameters take the extension map and the document's key order.
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = OpenIdConnectSecurityScheme(
			wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["openIdConnectUrl"].getNullOrElse { getSingle { getSingle { getString() } } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Named in the class annotations; both are typed on SecurityScheme and carry this
		// companion as their parser.
		class Serializer : EntitySerializer<SecurityScheme>(SecurityScheme::class.java, OpenIdConnectSecurityScheme)
		class Deserializer : EntityDeserializer<SecurityScheme>(SecurityScheme::class.java, OpenIdConnectSecurityScheme)

		// One key of the entity, either a known field or an extension name. As a data class it
		// compares by its string value.
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				val type = Fields("type")
				val description = Fields("description")
				val openIdConnectUrl = Fields("openIdConnectUrl")

				// The three known names. cleanupFields appends them, so every computed order
				// contains all three, whether defined or not.
				val all = setOf(type, description, openIdConnectUrl)

				// Empty, so the filter in cleanupFields removes nothing.
				val skip = setOf<Fields>()

				// Set plus keeps existing entries in place and adds the rest at the end. For
				// example, [description, e] becomes [description, e, type, openIdConnectUrl].
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
