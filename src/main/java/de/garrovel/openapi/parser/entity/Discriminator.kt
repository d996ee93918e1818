/*
 * Holds a schema discriminator: the property name and its value-to-schema mapping, each wrapped in
 * a Field, plus the key order remembered from the parsed document. The companion reads both keys
 * from a Wrapper and takes the key order from Fields.fromWrapper. The Serializer and Deserializer
 * named in the annotations hand the companion to the shared entity classes, and entityDescriptor
 * presents the values by key name together with the order. Merging chains the per-value merges and
 * then combines the two key orders, and each step's updateFields recomputes the order from the
 * fields that are defined.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.util.toYamlString
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.tools.mergeMap
import de.garrovel.openapi.entity.Entity
import de.garrovel.openapi.entity.EntityDescriptor

/**
 * The discriminator of a Schema: the property naming the variant and the mapping of its values to
 * schemas. Immutable: every setter returns a copy whose field order is recomputed.
 */
@JsonSerialize(using = Discriminator.Companion.Serializer::class)
@JsonDeserialize(using = Discriminator.Companion.Deserializer::class)
data class Discriminator(
	val _propertyName : Field<String> = Field.unset(),
	val _mapping : Field<Map<String,String>> = Field.unset(),
	val __field_order: Set<Fields> = Fields.all
) : Entity {
	/**
	 * Built lazily, once per instance. Each change produces a new copy, and that copy builds its
	 * own descriptor. The list slot where ExternalDocumentation passes its extensions is empty
	 * here.
	 */
	override val entityDescriptor: EntityDescriptor by lazy {
		EntityDescriptor(
			this,
			null,
			mapOf(
				"propertyName" to _propertyName,
				"mapping" to _mapping
			),
			listOf(),
			listOf(),
			__field_order.map { it.value }
		)
	}

	companion object : Parser<Discriminator> {
		/**
		 * Both values are read as strings, and the mapping is read as a map of strings. The key
		 * order comes from the document, and the known names it lacks are appended.
		 */
		override fun parseWrapper(wrapper: Wrapper) =
			Discriminator(
				wrapper.get("propertyName").getNullOrElse {
					getSingle { getSingle { getString() } }
				},
				wrapper.get("mapping").getNullOrElse {
					getMap { getSingle { getString() } }
				},
				Fields.fromWrapper(wrapper)
			)

		/**
		 * The annotations on the class point Jackson at these two classes, and each passes the
		 * companion to the shared entity code as its parser.
		 */
		class Serializer : EntitySerializer<Discriminator>(Discriminator::class.java, Discriminator)
		class Deserializer : EntityDeserializer<Discriminator>(Discriminator::class.java, Discriminator)

		/**
		 * Fields is a data class, so Fields("mapping") read from a document equals Fields.mapping,
		 * and set lookups match by name.
		 */
		data class Fields(val value: String) {
			val set: Set<Fields> = setOf(this)

			companion object {
				val propertyName = Fields("propertyName")
				val mapping = Fields("mapping")
				// Declared order; cleanupFields appends these names in this order when they are
				// missing.
				val all =
					setOf(
						propertyName,
						mapping,
					)

				// Empty, so cleanupFields removes no name for this entity.
				val skip =
					setOf<Fields>(
					)

				// toSet on a list keeps first-seen order. For example, [mapping, x] gives
				// {mapping, x, propertyName}: unknown names are kept and the missing known name is
				// appended.
				fun cleanupFields(fields: Iterable<Fields>) = fields.filterNot { it in skip }.toSet() + all

				fun fromWrapper(wrapper: Wrapper) = cleanupFields(wrapper.fieldOrder.map { Fields(it) })
			}
		}
	}

	/**
	 * Reads through getOrNull, so callers see only a nullable String.
	 */
	val propertyName: String? get() = _propertyName.getOrNull()
	/**
	 * The copy alone would keep a stale order; updateFields recomputes it from the new values.
	 */
	fun setPropertyNameField(propertyName: Field<String>) = copy(_propertyName = propertyName).updateFields()

	/**
	 * Only the unwrapped value reaches mergePropertyName, so the outcome depends on what getOrNull
	 * returns for the incoming Field.
	 */
	fun mergePropertyNameField(propertyNameFieldToMerge: Field<String>) = mergePropertyName(propertyNameFieldToMerge.getOrNull())
	/**
	 * A non-null incoming property name replaces the current one, and null keeps it.
	 */
	fun mergePropertyName(propertyNameToMerge: String?) =
		when (propertyNameToMerge) {
			// Returns the same instance; no copy is made and the order is not recomputed.
			null -> this
			else -> setPropertyName(propertyNameToMerge)
		}
	fun setPropertyName(propertyName: String?) = setPropertyNameField(Field(propertyName))

	/**
	 * Null when the mapping is unset; callers get no empty-map default here.
	 */
	val mapping: Map<String,String>? get() = _mapping.getOrNull()
	fun setMappingField(mapping: Field<Map<String,String>>) = copy(_mapping = mapping).updateFields()

	/**
	 * Unwraps like mergePropertyNameField, so only what getOrNull returns decides.
	 */
	fun mergeMappingField(mappingFieldToMerge: Field<Map<String,String>>) = mergeMapping(mappingFieldToMerge.getOrNull())
	/**
	 * Both mappings are combined; for a value present on both sides the incoming one wins.
	 */
	fun mergeMapping(mappingToMerge: Map<String,String>?) =
		when {
			// A null incoming mapping leaves this entity unchanged.
			mappingToMerge == null -> this
			// With no current mapping, the incoming map is stored whole and mergeMap is not
			// called.
			_mapping.getOrNull() == null -> setMappingField(Field(mappingToMerge))
			else -> setMapping(mergeMap(_mapping.getOrNull()!!, mappingToMerge))
		}
	/**
	 * A null argument is wrapped in Field as it stands.
	 */
	fun setMapping(mapping: Map<String,String>?) = setMappingField(Field(mapping))

	/**
	 * Fields still defined keep their earlier position and newly defined ones follow.
	 */
	val fields: Set<Fields>
		get() =
			setOfNotNull(
				Fields.propertyName.takeIf { _propertyName.isDefined() },
				Fields.mapping.takeIf { _mapping.isDefined() },
			)
				.let { allFields ->
					Fields.cleanupFields(
						__field_order
							.filter { it in allFields }
							.toSet() +
								allFields
					)
				}

	/**
	 * For example, with order {mapping, propertyName} and only propertyName defined, the filter
	 * keeps {propertyName}, and cleanupFields appends mapping: the result is {propertyName,
	 * mapping}.
	 */
	fun updateFields() = copy(__field_order = fields)
	/**
	 * A null other returns this unchanged.
	 */
	override fun mergeEntity(other: Entity?): Discriminator =
		when (other) {
			null -> this
			is Discriminator -> merge(other)
			else -> TODO()
		}

	/**
	 * This instance's order comes first in the sum, so a name present on both sides keeps this
	 * side's position.
	 */
	fun mergeFields(other: Discriminator) =
		copy(
			__field_order = Fields.cleanupFields(__field_order + other.__field_order),
		).updateFields()

	/**
	 * Values are merged before the field order, so the order step sees the merged fields.
	 */
	fun merge(other: Discriminator?): Discriminator {
		// A null other returns the same instance.
		if (other == null) return this

		// The name is merged first, then the mapping, then the key order.
		return mergePropertyNameField(other._propertyName)
			.mergeMappingField(other._mapping)
			.mergeFields(other)
	}

	/**
	 * Renders the entity as YAML through toYamlString.
	 */
	override fun toString(): String = this.toYamlString(false)
}
