package de.garrovel.openapi.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Referenceable

/**
 * Both directions of JSON mapping go through the companion's custom Serializer and Deserializer,
 * not Jackson's default bean handling.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
data class Schema(
    private  val _nullable: Field<Boolean>,
    private  val _discriminator: Field<Discriminator>,
    private  val _readOnly: Field<Boolean>,
    private  val _writeOnly: Field<Boolean>,
    private  val _example: Field<ExampleJson>,
    private  val _externalDocs: Field<ExternalDocumentation>,
    private  val _deprecated: Field<Boolean>,
    private  val _xml: Field<XML>
) : Referenceable {
    companion object : ReferenceParser<Schema> {
    }

    fun unsetDefault(): Schema {
        return setDefaultField(Field.unset())
    }

    /**
     * Throws IllegalStateException when a default is already present, instead of overwriting it.
     */
    fun addDefault(default: DefaultJson): Schema {
        return if (this.default != null) {
            throw IllegalStateException("Field default of Entity Schema is already set to '${this.default}', refused to add new value '$default'")
        } else {
            setDefault(default)
        }
    }

    /**
     * An unset field reads as false, so this getter cannot tell an explicit false from an absent
     * flag. Only the Field-level methods see that difference.
     */
    val nullable: Boolean
        get() {
            return _nullable.getOrNull() ?: false
        }

    /**
     * This returns a copy and leaves the receiver untouched, so the caller must use the returned
     * Schema.
     */
    fun setNullableField(nullable: Field<Boolean>): Schema {
        return copy(_nullable = nullable)
    }

    fun updateNullableField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setNullableField(updater(_nullable))
    }

    fun updateNullable(updater: (Boolean) -> Boolean): Schema {
        // The updater runs only through Field.map, so it never sees a Boolean default substituted
        // for an unset field.
        return updateNullableField { field -> field.map(updater) }
    }

    /**
     * getOrNull treats an unset field and a null value the same way, so either one returns this
     * schema unchanged.
     */
    fun mergeNullableField(nullableFieldToMerge: Field<Boolean>): Schema {
        return mergeNullable(nullableFieldToMerge.getOrNull())
    }

    /**
     * The incoming value wins whenever it is non-null, and a null incoming value leaves this
     * schema unchanged. Both non-null branches store Field(nullableToMerge), so merging false into
     * true gives false.
     */
    fun mergeNullable(nullableToMerge: Boolean?): Schema {
        return when {
            nullableToMerge == null -> return this
            _nullable.getOrNull() == null -> return setNullableField(Field(nullableToMerge))
            else -> setNullable(nullableToMerge)
        }
    }

    fun setNullable(nullable: Boolean): Schema {
        return setNullableField(Field(nullable))
    }

    fun unsetNullable(): Schema {
        return setNullableField(Field.unset())
    }

    /**
     * Unlike addDiscriminator, this never throws when a value is already present; it overwrites
     * it. A call with no argument sets true.
     */
    fun addNullable(nullable: Boolean = true): Schema {
        return setNullable(nullable)
    }

    val discriminator: Discriminator?
        get() {
            return _discriminator.getOrNull()
        }

    fun setDiscriminatorField(discriminator: Field<Discriminator>): Schema {
        return copy(_discriminator = discriminator)
    }

    fun updateDiscriminatorField(updater: (Field<Discriminator>) -> Field<Discriminator>): Schema {
        return setDiscriminatorField(updater(_discriminator))
    }

    fun updateDiscriminator(updater: (Discriminator) -> Discriminator): Schema {
        return updateDiscriminatorField { field -> field.map(updater) }
    }

    fun mergeDiscriminatorField(discriminatorFieldToMerge: Field<Discriminator>): Schema {
        return mergeDiscriminator(discriminatorFieldToMerge.getOrNull())
    }

    /**
     * When both sides hold a discriminator, the existing one is the receiver of mergeEntity and
     * the incoming one is its argument. When only one side holds a value, that value is kept.
     */
    fun mergeDiscriminator(discriminatorToMerge: Discriminator?): Schema {
        return when {
            discriminatorToMerge == null -> return this
            _discriminator.getOrNull() == null -> return setDiscriminatorField(Field(discriminatorToMerge))
            else -> setDiscriminator(_discriminator.getOrNull()!!.mergeEntity(discriminatorToMerge))
        }
    }

    /**
     * Even null is wrapped as Field(null). This differs from unsetDiscriminator, which stores
     * Field.unset().
     */
    fun setDiscriminator(discriminator: Discriminator?): Schema {
        return setDiscriminatorField(Field(discriminator))
    }

    fun unsetDiscriminator(): Schema {
        return setDiscriminatorField(Field.unset())
    }

    /**
     * Throws IllegalStateException when a discriminator is already present. To replace or combine
     * an existing one, use setDiscriminator or mergeDiscriminator instead.
     */
    fun addDiscriminator(discriminator: Discriminator): Schema {
        return if (this.discriminator != null) {
            throw IllegalStateException("Field discriminator of Entity Schema is already set to '${this.discriminator}', refused to add new value '$discriminator'")
        } else {
            setDiscriminator(discriminator)
        }
    }

    /**
     * An unset field reads as false, the same as an explicit false.
     */
    val readOnly: Boolean
        get() {
            return _readOnly.getOrNull() ?: false
        }

    fun setReadOnlyField(readOnly: Field<Boolean>): Schema {
        return copy(_readOnly = readOnly)
    }

    fun updateReadOnlyField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setReadOnlyField(updater(_readOnly))
    }

    fun updateReadOnly(updater: (Boolean) -> Boolean): Schema {
        return updateReadOnlyField { field -> field.map(updater) }
    }

    fun mergeReadOnlyField(readOnlyFieldToMerge: Field<Boolean>): Schema {
        return mergeReadOnly(readOnlyFieldToMerge.getOrNull())
    }

    /**
     * Follows the same rule as mergeNullable: a non-null incoming value replaces the current one,
     * and null keeps this.
     */
    fun mergeReadOnly(readOnlyToMerge: Boolean?): Schema {
        return when {
            readOnlyToMerge == null -> return this
            _readOnly.getOrNull() == null -> return setReadOnlyField(Field(readOnlyToMerge))
            else -> setReadOnly(readOnlyToMerge)
        }
    }

    fun setReadOnly(readOnly: Boolean): Schema {
        return setReadOnlyField(Field(readOnly))
    }

    fun unsetReadOnly(): Schema {
        return setReadOnlyField(Field.unset())
    }

    /**
     * This overwrites any existing value and never throws; a call with no argument sets true.
     */
    fun addReadOnly(readOnly: Boolean = true): Schema {
        return setReadOnly(readOnly)
    }

    /**
     * An unset field reads as false, the same as an explicit false.
     */
    val writeOnly: Boolean
        get() {
            return _writeOnly.getOrNull() ?: false
        }

    fun setWriteOnlyField(writeOnly: Field<Boolean>): Schema {
        return copy(_writeOnly = writeOnly)
    }

    fun updateWriteOnlyField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setWriteOnlyField(updater(_writeOnly))
    }

    fun updateWriteOnly(updater: (Boolean) -> Boolean): Schema {
        return updateWriteOnlyField { field -> field.map(updater) }
    }

    fun mergeWriteOnlyField(writeOnlyFieldToMerge: Field<Boolean>): Schema {
        return mergeWriteOnly(writeOnlyFieldToMerge.getOrNull())
    }

    /**
     * Follows the same rule as mergeNullable: a non-null incoming value replaces the current one,
     * and null keeps this.
     */
    fun mergeWriteOnly(writeOnlyToMerge: Boolean?): Schema {
        return when {
            writeOnlyToMerge == null -> return this
            _writeOnly.getOrNull() == null -> return setWriteOnlyField(Field(writeOnlyToMerge))
            else -> setWriteOnly(writeOnlyToMerge)
        }
    }

    fun setWriteOnly(writeOnly: Boolean): Schema {
        return setWriteOnlyField(Field(writeOnly))
    }

    fun unsetWriteOnly(): Schema {
        return setWriteOnlyField(Field.unset())
    }

    /**
     * This overwrites any existing value and never throws; a call with no argument sets true.
     */
    fun addWriteOnly(writeOnly: Boolean = true): Schema {
        return setWriteOnly(writeOnly)
    }

    val example: ExampleJson?
        get() {
            return _example.getOrNull()
        }

    fun setExampleField(example: Field<ExampleJson>): Schema {
        return copy(_example = example)
    }

    fun updateExampleField(updater: (Field<ExampleJson>) -> Field<ExampleJson>): Schema {
        return setExampleField(updater(_example))
    }

    fun updateExample(updater: (ExampleJson) -> ExampleJson): Schema {
        return updateExampleField { field -> field.map(updater) }
    }

    fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson>): Schema {
        return mergeExample(exampleFieldToMerge.getOrNull())
    }

    /**
     * When both sides are present, the existing example merges the incoming one through
     * mergeEntity; otherwise the non-null side is kept.
     */
    fun mergeExample(exampleToMerge: ExampleJson?): Schema {
        return when {
            exampleToMerge == null -> return this
            _example.getOrNull() == null -> return setExampleField(Field(exampleToMerge))
            else -> setExample(_example.getOrNull()!!.mergeEntity(exampleToMerge))
        }
    }

    fun setExample(example: ExampleJson?): Schema {
        return setExampleField(Field(example))
    }

    fun unsetExample(): Schema {
        return setExampleField(Field.unset())
    }

    /**
     * Throws IllegalStateException when an example is already present.
     */
    fun addExample(example: ExampleJson): Schema {
        return if (this.example != null) {
            throw IllegalStateException("Field example of Entity Schema is already set to '${this.example}', refused to add new value '$example'")
        } else {
            setExample(example)
        }
    }

    val externalDocs: ExternalDocumentation?
        get() {
            return _externalDocs.getOrNull()
        }

    fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>): Schema {
        return copy(_externalDocs = externalDocs)
    }

    fun updateExternalDocsField(updater: (Field<ExternalDocumentation>) -> Field<ExternalDocumentation>): Schema {
        return setExternalDocsField(updater(_externalDocs))
    }

    fun updateExternalDocs(updater: (ExternalDocumentation) -> ExternalDocumentation): Schema {
        return updateExternalDocsField { field -> field.map(updater) }
    }

    fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>): Schema {
        return mergeExternalDocs(externalDocsFieldToMerge.getOrNull())
    }

    /**
     * When both sides are present, the existing externalDocs merges the incoming one through
     * mergeEntity; otherwise the non-null side is kept.
     */
    fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?): Schema {
        return when {
            externalDocsToMerge == null -> return this
            _externalDocs.getOrNull() == null -> return setExternalDocsField(Field(externalDocsToMerge))
            else -> setExternalDocs(_externalDocs.getOrNull()!!.mergeEntity(externalDocsToMerge))
        }
    }

    fun setExternalDocs(externalDocs: ExternalDocumentation?): Schema {
        return setExternalDocsField(Field(externalDocs))
    }

    fun unsetExternalDocs(): Schema {
        return setExternalDocsField(Field.unset())
    }

    /**
     * Throws IllegalStateException when externalDocs is already present.
     */
    fun addExternalDocs(externalDocs: ExternalDocumentation): Schema {
        return if (this.externalDocs != null) {
            throw IllegalStateException("Field externalDocs of Entity Schema is already set to '${this.externalDocs}', refused to add new value '$externalDocs'")
        } else {
            setExternalDocs(externalDocs)
        }
    }

    /**
     * An unset field reads as false, the same as an explicit false.
     */
    val deprecated: Boolean
        get() {
            return _deprecated.getOrNull() ?: false
        }

    fun setDeprecatedField(deprecated: Field<Boolean>): Schema {
        return copy(_deprecated = deprecated)
    }

    fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>): Schema {
        return setDeprecatedField(updater(_deprecated))
    }

    fun updateDeprecated(updater: (Boolean) -> Boolean): Schema {
        return updateDeprecatedField { field -> field.map(updater) }
    }

    fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>): Schema {
        return mergeDeprecated(deprecatedFieldToMerge.getOrNull())
    }

    /**
     * Follows the same rule as mergeNullable: a non-null incoming value replaces the current one,
     * and null keeps this.
     */
    fun mergeDeprecated(deprecatedToMerge: Boolean?): Schema {
        return when {
            deprecatedToMerge == null -> return this
            _deprecated.getOrNull() == null -> return setDeprecatedField(Field(deprecatedToMerge))
            else -> setDeprecated(deprecatedToMerge)
        }
    }

    fun setDeprecated(deprecated: Boolean): Schema {
        return setDeprecatedField(Field(deprecated))
    }

    fun unsetDeprecated(): Schema {
        return setDeprecatedField(Field.unset())
    }

    /**
     * This overwrites any existing value and never throws; a call with no argument sets true.
     */
    fun addDeprecated(deprecated: Boolean = true): Schema {
        return setDeprecated(deprecated)
    }

    val xml: XML?
        get() {
            return _xml.getOrNull()
        }

    fun setXmlField(xml: Field<XML>): Schema {
        return copy(_xml = xml)
    }

    fun updateXmlField(updater: (Field<XML>) -> Field<XML>): Schema {
        return setXmlField(updater(_xml))
    }

    fun updateXml(updater: (XML) -> XML): Schema {
        return updateXmlField { field -> field.map(updater) }
    }

    fun mergeXmlField(xmlFieldToMerge: Field<XML>): Schema {
        return mergeXml(xmlFieldToMerge.getOrNull())
    }

}
