package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.entity.Entity

/**
 * Reading goes through Deserializer and writing through Serializer, both declared in the companion
 * object.
 */
@JsonDeserialize(using = Deserializer::class)
@JsonSerialize(using = Serializer::class)
@Suppress("DuplicatedCode")
data class Schema private constructor(
  private val _default: Field<DefaultJson>,
  private val _nullable: Field<Boolean>,
  private val _discriminator: Field<Discriminator>,
  private val _readOnly: Field<Boolean>,
  private val _writeOnly: Field<Boolean>,
  private val _example: Field<ExampleJson>,
  private val _externalDocs: Field<ExternalDocumentation>,
  private val _deprecated: Field<Boolean>,
  private val _fieldCollectionByName: ImmutableFieldCollection,
) : Entity<Schema, SchemaFields>, Referenceable {

  companion object {
    /**
     * All eight fields start unset, so the Boolean getters return false and the other getters
     * return null.
     */
    val Default = Schema(
      _default = Field.unset(),
      _nullable = Field.unset(),
      _discriminator = Field.unset(),
      _readOnly = Field.unset(),
      _writeOnly = Field.unset(),
      _example = Field.unset(),
      _externalDocs = Field.unset(),
      _deprecated = Field.unset(),
      _fieldCollectionByName = ImmutableFieldCollection.empty(),
    ).updateFields()

    /**
     * This is the same instance as Default, not a separate copy.
     */
    val RootSchema = Default

    /**
     * Left fold over the arguments: each later schema is merged into the running result. With no
     * arguments this returns Default. With one argument it returns that schema without calling
     * mergeEntity. For three schemas a, b, c the result is a.mergeEntity(b).mergeEntity(c), so the
     * order of the arguments can change the result.
     */
    fun mergeSchema(vararg schemas: Schema): Schema {
      var mergeResult: Schema? = null
      for (schema in schemas) {
        mergeResult = if (mergeResult == null) {
          schema
        } else {
          mergeResult.mergeEntity(schema)
        }
      }
      return mergeResult ?: Default
    }

    @Suppress("DuplicatedCode")
    object InitSerializer : Domain2JsonEntitySerializer<Schema, SchemaFields, SchemaJson>(Schema::class.java) {
      /**
       * This writes the fields first and calls super.addFields last. ContainerSerializer does the
       * reverse.
       */
      override fun addFields(domainEntity: Schema, jsonEntity: SchemaJson) {
        jsonEntity
          .setDefaultField(domainEntity.getDefaultField())
          .setAdditionalPropertiesField(domainEntity.getAdditionalPropertiesField())
          .setTitle(domainEntity.getTitle())
          .setMultipleOf(domainEntity.getMultipleOf())
          .setMaximum(domainEntity.getMaximum())
          .setExclusiveMaximumField(domainEntity.getExclusiveMaximumField())
          .setMinimum(domainEntity.getMinimum())
          .setExclusiveMinimumField(domainEntity.getExclusiveMinimumField())
          .setMaxLength(domainEntity.getMaxLength())
          .setMinLength(domainEntity.getMinLength())
          .setPattern(domainEntity.getPattern())
          .setMaxItems(domainEntity.getMaxItems())
          .setMinItems(domainEntity.getMinItems())
          .setUniqueItems(domainEntity.getUniqueItems())
          .setMaxProperties(domainEntity.getMaxProperties())
          .setMinProperties(domainEntity.getMinProperties())
          .setRequired(domainEntity.getRequired())
          .setEnumField(domainEntity.getEnumField())
          .setType(domainEntity.getType())
          .setItems(domainEntity.getItems())
          .setAllOf(domainEntity.getAllOf())
          .setPropertiesField(domainEntity.getPropertiesField())
          .setDescription(domainEntity.getDescription())
          .setFormat(domainEntity.getFormat())
          .setNullable(domainEntity.getNullable())
          .setDiscriminator(domainEntity.getDiscriminator())
          .setReadOnlyField(domainEntity.getReadOnlyField())
          .setWriteOnlyField(domainEntity.getWriteOnlyField())
          .setExample(domainEntity.getExample())
          .setExternalDocs(domainEntity.getExternalDocs())
          .setDeprecatedField(domainEntity.getDeprecatedField())
        // This runs after the explicit setters above, so anything it writes lands on top of them.
        super.addFields(domainEntity, jsonEntity)
      }
    }

    @Suppress("DuplicatedCode")
    object CircularReferenceSerializer : CircularReferenceJsonToDomainEntityDeserializer<Schema, SchemaFields, SchemaJson>(
      SchemaJson::class.java,
      Schema::class.java,
    ) {
      /**
       * The Schema is built from the collected fields. Unlike the setters, this does not run
       * updateFields(); the field collection is taken from fields.getFields() as it is.
       */
      override fun newDomainEntity(fields: SchemaFields): Schema {
        return Schema(
          _default = fields.getDefaultField(),
          _nullable = fields.getNullable(),
          _discriminator = fields.getDiscriminator(),
          _readOnly = fields.getReadOnlyField(),
          _writeOnly = fields.getWriteOnlyField(),
          _example = fields.getExample(),
          _externalDocs = fields.getExternalDocs(),
          _deprecated = fields.getDeprecatedField(),
          _fieldCollectionByName = fields.getFields(),
        )
      }
    }

    /**
     * Resolution is handed CircularReferenceSerializer, which creates the Schema instance.
     */
    object Deserializer : ResolvingDeserializer<Schema, SchemaFields, SchemaJson>(
      SchemaJson::class.java,
      Schema::class.java,
      CircularReferenceSerializer
    )

    object ContainerSerializer : Domain2JsonEntitySerializer<Schema, SchemaFields, SchemaJson>(Schema::class.java) {
      override fun addFields(domainEntity: Schema, jsonEntity: SchemaJson) {
        // The base fields are written first, so the eight setters below take precedence over
        // anything the base call sets for the same keys.
        super.addFields(domainEntity, jsonEntity)
        jsonEntity
          .setDefault(JsonNodeDefaultJson(domainEntity.getDefault().value))
          .setNullable(domainEntity.getNullable())
          .setDiscriminator(domainEntity.getDiscriminator())
          .setReadOnly(domainEntity.getReadOnly())
          .setWriteOnly(domainEntity.getWriteOnly())
          .setExample(JsonNodeExample(domainEntity.getExample()?.value))
          .setExternalDocs(domainEntity.getExternalDocs())
          .setDeprecated(domainEntity.getDeprecated())
      }
    }

    /**
     * This uses ContainerSerializer for the schema body.
     */
    object Serializer : Domain2JsonReferenceableSerializer<Schema, SchemaFields, SchemaJson>(
      Schema::class.java,
      ContainerSerializer,
    )

  }

  fun setDefaultField(field: Field<DefaultJson>) = copy(_default = field)

  fun updateDefaultField(updater: (Field<DefaultJson>) -> Field<DefaultJson>) = setDefaultField(updater(_default))

  /**
   * The updater receives null when the field is unset or holds null.
   */
  fun updateDefault(updater: (DefaultJson?) -> DefaultJson) = updateDefaultField { field -> field.update(updater) }

  fun mergeDefaultField(defaultFieldToMerge: Field<DefaultJson>) =
    mergeDefault(defaultFieldToMerge.getOrNull())

  /**
   * A null argument leaves the schema unchanged. If no default exists yet, the new one is stored.
   * Otherwise the existing default is merged with the new one via mergeEntity, the existing one
   * being the receiver.
   */
  fun mergeDefault(defaultToMerge: DefaultJson?) =
    if (defaultToMerge == null) {
      this
    } else {
      val oldDefault = _default.getOrNull()
      if (oldDefault == null) {
        setDefaultField(Field.of(defaultToMerge))
      } else {
        setDefault(oldDefault.mergeEntity(defaultToMerge))
      }
    }

  /**
   * Passing null stores Field.of(null), not Field.unset().
   */
  fun setDefault(json: DefaultJson?) = setDefaultField(Field.of(json))

  fun unsetDefault() = setDefaultField(Field.unset())

  /**
   * Throws IllegalStateException if a default is already present. It never merges or replaces.
   */
  fun addDefault(default: DefaultJson) =
    if (getDefault() != null) {
      throw IllegalStateException("Field default of Entity Schema is already set to '${getDefault()}', refused to add new value '$default'")
    } else {
      setDefault(default)
    }

  /**
   * A value that is unset or null reads as false.
   */
  fun getNullable() = _nullable.getOrNull() ?: false

  fun setNullableField(nullable: Field<Boolean>) = copy(_nullable = nullable).updateFields()

  fun updateNullableField(updater: (Field<Boolean>) -> Field<Boolean>) = setNullableField(updater(_nullable))

  fun updateNullable(updater: (Boolean?) -> Boolean) = updateNullableField { field -> field.update(updater) }

  fun mergeNullableField(nullableFieldToMerge: Field<Boolean>) =
    mergeNullable(nullableFieldToMerge.getOrNull())

  /**
   * The incoming value wins whenever it is non-null: an existing true merged with false gives
   * false. A null argument leaves the schema unchanged. Both branches store the incoming value.
   */
  fun mergeNullable(nullableToMerge: Boolean?) =
    if (nullableToMerge == null) {
      this
    } else {
      val oldNullable = _nullable.getOrNull()
      if (oldNullable == null) {
        setNullableField(Field.of(nullableToMerge))
      } else {
        setNullable(nullableToMerge)
      }
    }

  fun setNullable(nullable: Boolean) = setNullableField(Field.of(nullable))

  fun unsetNullable() = setNullableField(Field.unset())

  /**
   * Unlike addDiscriminator or addExample, this never throws. It overwrites any existing value.
   */
  fun addNullable(nullable: Boolean = true) = setNullable(nullable)

  fun getDiscriminator() = _discriminator.getOrNull()

  fun setDiscriminatorField(discriminator: Field<Discriminator>) = copy(_discriminator = discriminator).updateFields()

  fun updateDiscriminatorField(updater: (Field<Discriminator>) -> Field<Discriminator>) = setDiscriminatorField(updater(_discriminator))

  fun updateDiscriminator(updater: (Discriminator?) -> Discriminator) = updateDiscriminatorField { field -> field.update(updater) }

  fun mergeDiscriminatorField(discriminatorFieldToMerge: Field<Discriminator>) =
    mergeDiscriminator(discriminatorFieldToMerge.getOrNull())

  /**
   * Existing and incoming discriminators are combined with mergeEntity rather than replaced. A
   * null argument leaves the schema unchanged.
   */
  fun mergeDiscriminator(discriminatorToMerge: Discriminator?) =
    if (discriminatorToMerge == null) {
      this
    } else {
      val oldDiscriminator = _discriminator.getOrNull()
      if (oldDiscriminator == null) {
        setDiscriminatorField(Field.of(discriminatorToMerge))
      } else {
        setDiscriminator(oldDiscriminator.mergeEntity(discriminatorToMerge))
      }
    }

  fun setDiscriminator(discriminator: Discriminator?) = setDiscriminatorField(Field.of(discriminator))

  fun unsetDiscriminator() = setDiscriminatorField(Field.unset())

  /**
   * Throws IllegalStateException when a discriminator is already present.
   */
  fun addDiscriminator(discriminator: Discriminator) =
    if (getDiscriminator() != null) {
      throw IllegalStateException("Field discriminator of Entity Schema is already set to '${getDiscriminator()}', refused to add new value '$discriminator'")
    } else {
      setDiscriminator(discriminator)
    }

  fun getReadOnly() = _readOnly.getOrNull() ?: false

  fun setReadOnlyField(readOnly: Field<Boolean>) = copy(_readOnly = readOnly).updateFields()

  fun updateReadOnlyField(updater: (Field<Boolean>) -> Field<Boolean>) = setReadOnlyField(updater(_readOnly))

  fun updateReadOnly(updater: (Boolean?) -> Boolean) = updateReadOnlyField { field -> field.update(updater) }

  fun mergeReadOnlyField(readOnlyFieldToMerge: Field<Boolean>) =
    mergeReadOnly(readOnlyFieldToMerge.getOrNull())

  /**
   * Same rule as mergeNullable: a non-null incoming value replaces the old one, and null is
   * ignored.
   */
  fun mergeReadOnly(readOnlyToMerge: Boolean?) =
    if (readOnlyToMerge == null) {
      this
    } else {
      val oldReadOnly = _readOnly.getOrNull()
      if (oldReadOnly == null) {
        setReadOnlyField(Field.of(readOnlyToMerge))
      } else {
        setReadOnly(readOnlyToMerge)
      }
    }

  fun setReadOnly(readOnly: Boolean) = setReadOnlyField(Field.of(readOnly))

  fun unsetReadOnly() = setReadOnlyField(Field.unset())

  /**
   * This overwrites and never throws, unlike the add methods for the object-valued fields.
   */
  fun addReadOnly(readOnly: Boolean = true) = setReadOnly(readOnly)

  fun getWriteOnly() = _writeOnly.getOrNull() ?: false

  fun setWriteOnlyField(writeOnly: Field<Boolean>) = copy(_writeOnly = writeOnly).updateFields()

  fun updateWriteOnlyField(updater: (Field<Boolean>) -> Field<Boolean>) = setWriteOnlyField(updater(_writeOnly))

  fun updateWriteOnly(updater: (Boolean?) -> Boolean) = updateWriteOnlyField { field -> field.update(updater) }

  fun mergeWriteOnlyField(writeOnlyFieldToMerge: Field<Boolean>) =
    mergeWriteOnly(writeOnlyFieldToMerge.getOrNull())

  /**
   * A non-null incoming value replaces the old one, and null is ignored.
   */
  fun mergeWriteOnly(writeOnlyToMerge: Boolean?) =
    if (writeOnlyToMerge == null) {
      this
    } else {
      val oldWriteOnly = _writeOnly.getOrNull()
      if (oldWriteOnly == null) {
        setWriteOnlyField(Field.of(writeOnlyToMerge))
      } else {
        setWriteOnly(writeOnlyToMerge)
      }
    }

  fun setWriteOnly(writeOnly: Boolean) = setWriteOnlyField(Field.of(writeOnly))

  fun unsetWriteOnly() = setWriteOnlyField(Field.unset())

  fun addWriteOnly(writeOnly: Boolean = true) = setWriteOnly(writeOnly)

  fun getExample() = _example.getOrNull()

  fun setExampleField(example: Field<ExampleJson>) = copy(_example = example).updateFields()

  fun updateExampleField(updater: (Field<ExampleJson>) -> Field<ExampleJson>) = setExampleField(updater(_example))

  fun updateExample(updater: (ExampleJson?) -> ExampleJson) = updateExampleField { field -> field.update(updater) }

  fun mergeExampleField(exampleFieldToMerge: Field<ExampleJson>) =
    mergeExample(exampleFieldToMerge.getOrNull())

  /**
   * The existing example is the receiver of mergeEntity. A null argument leaves the schema
   * unchanged.
   */
  fun mergeExample(exampleToMerge: ExampleJson?) =
    if (exampleToMerge == null) {
      this
    } else {
      val oldExample = _example.getOrNull()
      if (oldExample == null) {
        setExampleField(Field.of(exampleToMerge))
      } else {
        setExample(oldExample.mergeEntity(exampleToMerge))
      }
    }

  fun setExample(example: ExampleJson?) = setExampleField(Field.of(example))

  fun unsetExample() = setExampleField(Field.unset())

  /**
   * Throws IllegalStateException when an example is already present.
   */
  fun addExample(example: ExampleJson) =
    if (getExample() != null) {
      throw IllegalStateException("Field example of Entity Schema is already set to '${getExample()}', refused to add new value '$example'")
    } else {
      setExample(example)
    }

  fun getExternalDocs() = _externalDocs.getOrNull()

  fun setExternalDocsField(externalDocs: Field<ExternalDocumentation>) = copy(_externalDocs = externalDocs).updateFields()

  fun updateExternalDocsField(updater: (Field<ExternalDocumentation>) -> Field<ExternalDocumentation>) = setExternalDocsField(updater(_externalDocs))

  fun updateExternalDocs(updater: (ExternalDocumentation?) -> ExternalDocumentation) = updateExternalDocsField { field -> field.update(updater) }

  fun mergeExternalDocsField(externalDocsFieldToMerge: Field<ExternalDocumentation>) =
    mergeExternalDocs(externalDocsFieldToMerge.getOrNull())

  /**
   * Existing external docs are merged with the incoming ones, not replaced. A null argument leaves
   * the schema unchanged.
   */
  fun mergeExternalDocs(externalDocsToMerge: ExternalDocumentation?) =
    if (externalDocsToMerge == null) {
      this
    } else {
      val oldExternalDocs = _externalDocs.getOrNull()
      if (oldExternalDocs == null) {
        setExternalDocsField(Field.of(externalDocsToMerge))
      } else {
        setExternalDocs(oldExternalDocs.mergeEntity(externalDocsToMerge))
      }
    }

  fun setExternalDocs(externalDocs: ExternalDocumentation?) = setExternalDocsField(Field.of(externalDocs))

  fun unsetExternalDocs() = setExternalDocsField(Field.unset())

  /**
   * Throws IllegalStateException when externalDocs is already present.
   */
  fun addExternalDocs(externalDocs: ExternalDocumentation) =
    if (getExternalDocs() != null) {
      throw IllegalStateException("Field externalDocs of Entity Schema is already set to '${getExternalDocs()}', refused to add new value '$externalDocs'")
    } else {
      setExternalDocs(externalDocs)
    }

  fun getDeprecated() = _deprecated.getOrNull() ?: false

  fun setDeprecatedField(deprecated: Field<Boolean>) = copy(_deprecated = deprecated).updateFields()

  fun updateDeprecatedField(updater: (Field<Boolean>) -> Field<Boolean>) = setDeprecatedField(updater(_deprecated))

  fun updateDeprecated(updater: (Boolean?) -> Boolean) = updateDeprecatedField { field -> field.update(updater) }

  fun mergeDeprecatedField(deprecatedFieldToMerge: Field<Boolean>) =
    mergeDeprecated(deprecatedFieldToMerge.getOrNull())

  /**
   * A non-null incoming value replaces the old one, and null is ignored.
   */
  fun mergeDeprecated(deprecatedToMerge: Boolean?) =
    if (deprecatedToMerge == null) {
      this
    } else {
      val oldDeprecated = _deprecated.getOrNull()
      if (oldDeprecated == null) {
        setDeprecatedField(Field.of(deprecatedToMerge))
      } else {
        setDeprecated(deprecatedToMerge)
      }
    }

  fun setDeprecated(deprecated: Boolean) = setDeprecatedField(Field.of(deprecated))

}
