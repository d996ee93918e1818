/*
 * Models a JSON schema as an immutable data class with seven keywords, each held as a Field and
 * unset unless given. The anyOf helpers never change this instance: each one ends in setAnyOfField
 * or setAnyOf and returns a copy. Jackson reaches the companion's Serializer and Deserializer
 * through the class annotations. The serializer pairs each private field with its JSON property
 * name, and the deserializer starts from Schema(), in which every field is unset.
 */
package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Instance
import de.garrovel.openapi.refs.ReferenceOrInstance
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.tools.mergeMap
import kotlin.reflect.KClass

/**
 * The private constructor fields are read by the companion's serializer lambdas, which can see
 * them because they are written in the class body.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
public data class Schema(
    private val _anyOf: Field<List<ReferenceOrInstance<Schema>>> = Field.unset(),
    private val _items: Field<ReferenceOrInstance<Schema>> = Field.unset(),
    private val _properties: Field<Map<String, ReferenceOrInstance<Schema>>> = Field.unset(),
    private val _additionalProperties: Field<AdditionalProperties> = Field.unset(),
    private val _description: Field<String> = Field.unset(),
    private val _format: Field<String> = Field.unset(),
    private val _default: Field<DefaultJson> = Field.unset()
) : Referenceable {
    /**
     * Replaces the whole anyOf field in a copy, whether the new field is set or unset.
     */
    public fun setAnyOfField(anyOf: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        copy(_anyOf = anyOf)

    /**
     * Hands the current field, set or not, to the updater and stores whatever it returns, so the
     * updater can set or unset it.
     */
    public fun updateAnyOfField(
        updater: (Field<List<ReferenceOrInstance<Schema>>>) -> Field<List<ReferenceOrInstance<Schema>>>
    ): Schema = setAnyOfField(updater(_anyOf))

    /**
     * Works on the list inside the field through Field.map, where updateAnyOfField works on the
     * Field itself.
     */
    public fun updateAnyOf(updater: (List<ReferenceOrInstance<Schema>>) -> List<ReferenceOrInstance<Schema>>): Schema =
        updateAnyOfField { anyOfField -> anyOfField.map(updater) }

    /**
     * Merge a field based setter component with this component.
     */
    public fun mergeAnyOfField(anyOfFieldToMerge: Field<List<ReferenceOrInstance<Schema>>>): Schema =
        mergeAnyOf(anyOfFieldToMerge.getOrNull())

    /**
     * Merge a setter component with this component.
     */
    public fun mergeAnyOf(anyOfToMerge: List<ReferenceOrInstance<Schema>>?): Schema {
        // A null list leaves the schema as it is. mergeAnyOfField passes null for any field whose
        // getOrNull gives null.
        if (anyOfToMerge == null) {
            return this
        }
        // The current list picks the branch: with none, the given list is wrapped in a new Field;
        // with one, it goes through setAnyOf instead. For example, Schema() merged with [A] takes
        // the first branch and ends up holding [A].
        val oldAnyOf = _anyOf.getOrNull()
        return if (oldAnyOf == null) {
            setAnyOfField(Field(anyOfToMerge))
        } else {
            setAnyOf(anyOfToMerge)
        }
    }
    /**
     * Also serves as the ReferenceParser for Schema, with parseClass naming the class it parses.
     */
    public companion object : ReferenceParser<Schema> {
        override val parseClass: KClass<Schema> = Schema::class

        /**
         * Configured with the class, the all-unset Schema() as its blank instance, the asRoot
         * result of "Schema()", and ::ReferenceOrInstance to wrap values.
         */
        public object Serializer : ReferenceEntitySerializer<Schema>(
            Schema::class,
            Schema(),
            "Schema()".asRoot(),
            ::ReferenceOrInstance
        ) {
            /**
             * Built on first read and kept afterwards. Each entry reads a private field through
             * value and names it with propertyName and jsonPath. Its serializer fits the value's
             * shape: the Ref helpers handle lists, maps and defaults, and strings pass through as
             * they are.
             */
            override val properties: List<SerializerProperty<Schema, *>> by lazy {
                // The additionalProperties entry is the only one with a condition, namely that
                // isAdditionalPropertiesBooleanFalse is false. It is also the only one with a
                // defaultValue, AdditionalPropertiesBoolean.
                listOf(
                    SerializerProperty<Schema, List<ReferenceOrInstance<Schema>>?>(
                        value = { _anyOf },
                        jsonPath = { it.anyOf },
                        propertyName = "anyOf",
                        serializer = { it.serializeFieldListRef<Schema>() }
                    ),
                    SerializerProperty<Schema, ReferenceOrInstance<Schema>?>(
                        value = { _items },
                        jsonPath = { it.items },
                        propertyName = "items",
                        serializer = { it.serializeField() }
                    ),
                    SerializerProperty<Schema, AdditionalProperties>(
                        value = { _additionalProperties },
                        jsonPath = { it.additionalProperties },
                        condition = { !it.isAdditionalPropertiesBooleanFalse },
                        defaultValue = AdditionalPropertiesBoolean,
                        propertyName = "additionalProperties",
                        serializer = { it.serializeField() }
                    ),
                    SerializerProperty<Schema, Map<String, ReferenceOrInstance<Schema>>?>(
                        value = { _properties },
                        jsonPath = { it.properties },
                        propertyName = "properties",
                        serializer = { it.serializeFieldMapRef() }
                    ),
                    SerializerProperty<Schema, String?>(
                        value = { _description },
                        jsonPath = { it.description },
                        propertyName = "description",
                        serializer = { serializeField<Schema, String>(serializer = { it }) }
                    ),
                    SerializerProperty<Schema, String?>(
                        value = { _format },
                        jsonPath = { it.format },
                        propertyName = "format",
                        serializer = { serializeField<Schema, String>(serializer = { it }) }
                    ),
                    SerializerProperty<Schema, DefaultJson?>(
                        value = { _default },
                        jsonPath = { it.default },
                        propertyName = "default",
                        serializer = { it.serializeFieldRef() }
                    )
                )
            }
        }
        /**
         * Given Schema(), with every field unset, as the instance it starts from.
         */
        public object Deserializer : EntityFieldDeserializer<Schema>(Schema::class, Schema())
    }
}
