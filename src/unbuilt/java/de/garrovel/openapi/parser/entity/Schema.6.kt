/*
 * Holds a schema as an immutable entity: eight keywords are its own Field values, and the rest
 * live in an ImmutableFieldCollection. Default and setDefaultField pass each new instance through
 * updateFields. Reading JSON goes through Deserializer, which hands SchemaFields to
 * CircularReferenceSerializer.newDomainEntity. Writing goes through Serializer, which delegates to
 * ContainerSerializer.addFields.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.refs.Referenceable
import de.garrovel.openapi.entity.Entity

/**
 * The constructor is private; in this file, instances come only from Default, setDefaultField's
 * copy and newDomainEntity.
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
     * Starts with every field unset and an empty collection, then passes through updateFields.
     * RootSchema is this same instance.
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

    val RootSchema = Default

    /**
     * Folds left with mergeEntity, so later schemas merge into the result of the earlier ones:
     * mergeSchema(a, b, c) is a.mergeEntity(b).mergeEntity(c). A single schema comes back
     * unchanged, and no schemas at all gives Default.
     */
    fun mergeSchema(vararg schemas: Schema): Schema {
      var mergeResult: Schema? = null
      for (schema in schemas) {
        // The first schema seeds the result as it is, so nothing is ever merged into Default.
        mergeResult = if (mergeResult == null) {
          schema
        } else {
          mergeResult.mergeEntity(schema)
        }
      }
      return mergeResult ?: Default
    }

    /**
     * Copies every schema keyword from the domain entity onto the JSON entity. Some properties
     * pass their whole Field, and others pass only the value.
     */
    @Suppress("DuplicatedCode")
    object InitSerializer : Domain2JsonEntitySerializer<Schema, SchemaFields, SchemaJson>(Schema::class.java) {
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
        // Runs after all the keyword setters above, which is the reverse of ContainerSerializer's
        // order.
        super.addFields(domainEntity, jsonEntity)
      }
    }

    /**
     * Builds the domain entity that Deserializer returns once the SchemaFields have been read.
     */
    @Suppress("DuplicatedCode")
    object CircularReferenceSerializer : CircularReferenceJsonToDomainEntityDeserializer<Schema, SchemaFields, SchemaJson>(
      SchemaJson::class.java,
      Schema::class.java,
    ) {
      /**
       * Takes the eight own keywords from fields and keeps all the others in the collection from
       * fields.getFields(). Unlike Default and setDefaultField, it does not call updateFields.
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
     * Pairs SchemaJson with Schema and leaves building each Schema to CircularReferenceSerializer.
     */
    object Deserializer : ResolvingDeserializer<Schema, SchemaFields, SchemaJson>(
      SchemaJson::class.java,
      Schema::class.java,
      CircularReferenceSerializer
    )

    /**
     * Writes only the eight keywords the class holds as its own fields, and does so after the base
     * class has added its fields.
     */
    object ContainerSerializer : Domain2JsonEntitySerializer<Schema, SchemaFields, SchemaJson>(Schema::class.java) {
      override fun addFields(domainEntity: Schema, jsonEntity: SchemaJson) {
        super.addFields(domainEntity, jsonEntity)
        // The default and example values are unwrapped and rewrapped as JSON node types, so a
        // missing one wraps null instead of being skipped. readOnly, writeOnly and deprecated are
        // passed as plain values here, not as Fields.
        jsonEntity
          .setDefault(JsonNodeDefaultJson(domainEntity.getDefault()?.value))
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
     * The serializer Jackson uses for Schema; it writes the entity's fields through
     * ContainerSerializer.
     */
    object Serializer : Domain2JsonReferenceableSerializer<Schema, SchemaFields, SchemaJson>(
      Schema::class.java,
      ContainerSerializer,
    )

  }

  /**
   * Passes the copy through updateFields, just as Default does.
   */
  fun setDefaultField(field: Field<DefaultJson>) = copy(_default = field).updateFields()
}
