/*
 * Models a server variable: an enum list of nullable strings, a default, a description, and x-
 * extensions. The companion reads them from a wrapper through extensionParser, and the Serializer
 * and Deserializer classes bind Jackson to that parser. Every change returns a copy whose
 * __field_order is rebuilt by updateFields. merge replaces default and description with non-null
 * incoming values, joins the enum lists without duplicates, and joins the extensions through
 * mergeMap. It then joins the key orders with this side first.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.getFields
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.extensionParser
import de.garrovel.openapi.tools.mergeMap

/**
 * A variable for server URL template substitution.
 * Immutable: every setter returns a copy whose field order is recomputed through updateFields.
 */
@JsonSerialize(using = ServerVariable.Companion.Serializer::class)
@JsonDeserialize(using = ServerVariable.Companion.Deserializer::class)
data class ServerVariable(
	val _enum: Field<List<String?>> = Field.unset(),
	val _default: Field<String> = Field.unset(),
	val _description: Field<String> = Field.unset(),
	val _extensions: Field<Map<String, Extension?>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all,
) : Entity {
	/**
	 * Built lazily once per instance, so each copy computes its own descriptor. enum, default and
	 * description are passed by name, and the extensions as a separate list.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"enum" to _enum,
				"default" to _default,
				"description" to _description
			),
			listOf(_extensions),
			listOf(),
			__field_order.map { it.value }
		)
	}

	/**
	 * Reads null when the list is unset or holds null. Entries in the list may themselves be null.
	 */
	val `enum`: List<String?>? get() = _enum.getOrNull()
	fun setEnumField(`enum`: Field<List<String?>>) = copy(_enum = `enum`).updateFields()
	fun updateEnumField(updater: Field<List<String?>>.() -> Field<List<String?>>) = setEnumField(updater(_enum))
	/**
	 * The updater runs inside Field.flatMap, and its result is wrapped in a new Field before
	 * setEnumField stores it.
	 */
	fun updateEnum(updater: List<String?>.() -> List<String?>) = updateEnumField { flatMap { Field(it.updater()) } }

	fun mergeEnumField(enumFieldToMerge: Field<List<String?>>) = mergeEnum(enumFieldToMerge.getOrNull())
	/**
	 * Worked example: current [a, b] merged with [b, c] gives [a, b, c]. The lists are joined, and
	 * distinct then keeps the first occurrence of each value.
	 */
	fun mergeEnum(enumToMerge: List<String?>?) =
		when {
			enumToMerge == null -> this
			// With no current list, the incoming one is stored as it is, duplicates included.
			_enum.getOrNull() == null -> setEnumField(Field(enumToMerge))
			else -> setEnum((_enum.getOrNull()!! + enumToMerge).distinct())
		}
	fun setEnum(`enum`: List<String?>?) = setEnumField(Field(`enum`))
	fun unsetEnum() = setEnumField(Field.unset())

	/**
	 * Unlike mergeEnum, add joins without distinct: [a, b] plus [b] gives [a, b, b]. A null
	 * current list counts as empty.
	 */
	fun addEnum(`enum`: List<String?>) = setEnum((this.`enum` ?: listOf()) + `enum`)
	/**
	 * The vararg entries may be null, matching the List<String?> element type.
	 */
	fun addEnum(vararg `enum`: String?) = addEnum(`enum`.toList())

	/**
	 * Reads null when the default is unset or holds null.
	 */
	val default: String? get() = _default.getOrNull()
	fun setDefaultField(default: Field<String>) = copy(_default = default).updateFields()
	fun updateDefaultField(updater: Field<String>.() -> Field<String>) = setDefaultField(updater(_default))
	fun updateDefault(updater: String.() -> String) = updateDefaultField { flatMap { Field(it.updater()) } }

	fun mergeDefaultField(defaultFieldToMerge: Field<String>) = mergeDefault(defaultFieldToMerge.getOrNull())
	fun mergeDefault(defaultToMerge: String?) =
		when {
			// An incoming null keeps the current default. Otherwise the incoming value replaces
			// it: "8080" merged with "443" gives "443".
			defaultToMerge == null -> this
			_default.getOrNull() == null -> setDefaultField(Field(defaultToMerge))
			else -> setDefault(defaultToMerge)
		}
	fun setDefault(default: String?) = setDefaultField(Field(default))
	fun unsetDefault() = setDefaultField(Field.unset())

	/**
	 * error throws IllegalStateException when a default is already present, so add never
	 * overwrites it.
	 */
	fun addDefault(default: String) =
		if (this.default != null) {
			error("Field default of Entity ServerVariable is already set to '${this.default}', refused to add new value '${default}'")
		} else {
			setDefault(default)
		}

	val description: String? get() = _description.getOrNull()
	fun setDescriptionField(description: Field<String>) = copy(_description = description).updateFields()
	fun updateDescriptionField(updater: Field<String>.() -> Field<String>) = setDescriptionField(updater(_description))
	fun updateDescription(updater: String.() -> String) = updateDescriptionField { flatMap { Field(it.updater()) } }

	fun mergeDescriptionField(descriptionFieldToMerge: Field<String>) = mergeDescription(descriptionFieldToMerge.getOrNull())
	fun mergeDescription(descriptionToMerge: String?) =
		when {
			// Follows the same rule as default: any non-null incoming description replaces the
			// current one.
			descriptionToMerge == null -> this
			_description.getOrNull() == null -> setDescriptionField(Field(descriptionToMerge))
			else -> setDescription(descriptionToMerge)
		}
	fun setDescription(description: String?) = setDescriptionField(Field(description))
	fun unsetDescription() = setDescriptionField(Field.unset())

	/**
	 * Refuses through error when a description is already present; setDescription replaces it.
	 */
	fun addDescription(description: String) =
		if (this.description != null) {
			error("Field description of Entity ServerVariable is already set to '${this.description}', refused to add new value '${description}'")
		} else {
			setDescription(description)
		}

	/**
	 * Reads an empty map when the extensions are unset or null.
	 */
	val extensions: Map<String, Extension?> get() = _extensions.getOrNull() ?: mapOf()
	fun setExtensionsField(extensions: Field<Map<String, Extension?>>) = copy(_extensions = extensions).updateFields()
	fun updateExtensionsField(updater: Field<Map<String, Extension?>>.() -> Field<Map<String, Extension?>>) = setExtensionsField(updater(_extensions))
	fun updateExtensions(updater: Map<String, Extension?>.() -> Map<String, Extension?>) = updateExtensionsField { flatMap { Field(it.updater()) } }

	fun mergeExtensionsField(extensionsFieldToMerge: Field<Map<String, Extension?>>) = mergeExtensions(extensionsFieldToMerge.getOrNull())
	fun mergeExtensions(extensionsToMerge: Map<String, Extension?>?) =
		when {
			extensionsToMerge == null -> this
			// With no current extensions, the incoming map is stored as it is. Otherwise mergeMap
			// joins them with the current map first.
			_extensions.getOrNull() == null -> setExtensionsField(Field(extensionsToMerge))
			else -> setExtensions(mergeMap(_extensions.getOrNull()!!, extensionsToMerge))
		}
	fun setExtensions(extensions: Map<String, Extension?>) = setExtensionsField(Field(extensions))
	fun unsetExtensions() = setExtensionsField(Field.unset())

	/**
	 * Adding extensions merges them into the existing map rather than replacing it.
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
					Fields.`enum`.takeIf { _enum.isDefined() },
					Fields.default.takeIf { _default.isDefined() },
					Fields.description.takeIf { _description.isDefined() },
				),
				_extensions.getFields()?.map { Fields(it) }?.toSet()
			)
				.flatten()
				.toSet()
				.let { allFields -> Fields.cleanupFields(__field_order.filter { it in allFields }.toSet() + allFields) }

	/**
	 * Worked example: stored order [default, enum], with enum and default set and description
	 * unset. The getter keeps [default, enum], and cleanupFields appends description, giving
	 * [default, enum, description].
	 */
	fun updateFields() = copy(__field_order = fields)

	/**
	 * Only another ServerVariable can be merged; any other entity type throws NotImplementedError.
	 */
	override fun mergeEntity(other: Entity?): ServerVariable =
		when (other) {
			// A null other returns this unchanged.
			null -> this
			is ServerVariable -> merge(other)
			else -> throw NotImplementedError()
		}

	/**
	 * This side's order goes first, so a key present on both sides keeps this side's position.
	 * updateFields then prunes the order to the defined fields plus the fixed names.
	 */
	fun mergeFields(other: ServerVariable) =
		copy(__field_order = Fields.cleanupFields(__field_order + other.__field_order)).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: ServerVariable?): ServerVariable {
		// A null other returns this as it is.
		if (other == null) return this

		// The enum step removes duplicates across both lists before the order is joined.
		return this
			.mergeEnumField(other._enum)
			.mergeDefaultField(other._default)
			.mergeDescriptionField(other._description)
			.mergeExtensionsField(other._extensions)
			.mergeFields(other)
	}

	override fun toString(): String = toYamlString(this, false)

	companion object : Parser<ServerVariable> {
		// extensionParser is given parseWrapperWithExtensions and calls it with the extensions
		// field and the key order. There each enum entry is read through getNullOrElse, so an
		// entry may be null.
		override fun parseWrapper(wrapper: Wrapper) = extensionParser(wrapper, ::parseWrapperWithExtensions)

		/**
		 * The document's key order comes first; known names it lacks are appended after it.
		 */
		fun parseWrapperWithExtensions(
			wrapper: Wrapper,
			extensions: Field<Map<String, Extension?>>,
			fieldOrder: Set<String>,
		) = ServerVariable(
			wrapper["enum"].getNullOrElse { getList { getNullOrElse { getString() } } },
			wrapper["default"].getNullOrElse { getSingle { getSingle { getString() } } },
			wrapper["description"].getNullOrElse { getSingle { getSingle { getString() } } },
			extensions,
			fieldOrder.map { Fields(it) }.toSet() + Fields.all,
		)

		// Serializer and Deserializer tie Jackson's handling of ServerVariable to the companion
		// parser named in the class annotations.
		class Serializer : EntitySerializer<ServerVariable>(ServerVariable::class.java, ServerVariable)
		class Deserializer : EntityDeserializer<ServerVariable>(ServerVariable::class.java, ServerVariable)

		// A key name used in the order. Data class equality lets a name read from a document match
		// these constants.
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				val `enum` = Fields("enum")
				val default = Fields("default")
				val description = Fields("description")

				// Because cleanupFields always appends all, every order holds enum, default and
				// description even when they are unset.
				val all = setOf(`enum`, default, description)

				// Empty, so nothing is stripped and cleanupFields only appends all.
				val skip = setOf<Fields>()

				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				// Builds an order from the wrapper's key order and applies the same cleanup.
				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}
}
