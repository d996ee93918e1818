/*
 * Defines a schema entity that Jackson reads and writes through two nested classes, each handing
 * the class object and the companion to a generic entity (de)serializer. Its constructor takes
 * plain nullable constraint values and `Field`-wrapped structural parts such as nested schemas,
 * maps and lists. The companion is a `ReferenceParser<Schema>` and holds private helper chains of
 * three levels. In each chain an innermost helper reads one value, and the two outer helpers wrap
 * it with `Wrapper` calls such as `getSingle`, `getNullOrElse`, `getSet`, `getList` or `getMap`.
 * Chains that reach nested schemas call back into the companion's `parseWrapper`, so parsing
 * recurses through the same companion.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import de.garrovel.openapi.common.types.SchemaType
import de.garrovel.openapi.field.Field
import de.garrovel.openapi.parser.jackson.EntityDeserializer
import de.garrovel.openapi.parser.jackson.EntitySerializer
import de.garrovel.openapi.parser.jackson.ReferenceParser
import de.garrovel.openapi.jackson.Wrapper
import de.garrovel.openapi.refs.Referenceable

/**
 * Numeric, length, pattern, `required` and `enum` constraints arrive as nullable values. Composite
 * parts (`items`, `properties`, `allOf`, `oneOf`, `anyOf`, `not`, `definitions`) are typed as
 * `Field` of `Schema`, `List<Schema>`, `Map<String, Schema>` or `Singleton<Schema>`, so a schema
 * can contain schemas to any depth.
 */
@JsonSerialize(using = Schema.Companion.Serializer::class)
@JsonDeserialize(using = Schema.Companion.Deserializer::class)
class Schema(
    reference: Reference<Schema>?,
    title: String?,
    multipleOf: Int?,
    maximum: Int?,
    exclusiveMaximum: Boolean?,
    minimum: Int?,
    exclusiveMinimum: Boolean?,
    maxLength: Int?,
    minLength: Int?,
    pattern: String?,
    maxItems: Int?,
    minItems: Int?,
    uniqueItems: Boolean?,
    maxProperties: Int?,
    minProperties: Int?,
    required: Set<String>?,
    enum: Set<String>?,
    type: Field<SchemaType>,
    items: Field<Singleton<Schema>>,
    properties: Field<Map<String, Schema>>,
    allOf: Field<List<Schema>>,
    oneOf: Field<List<Schema>>,
    anyOf: Field<List<Schema>>,
    not: Field<Schema>,
    definitions: Field<Map<String, Schema>>,
    additionalProperties: Field<AdditionalProperties>,
    description: Field<Singleton<String>>,
    format: Field<Singleton<String>>,
    default: Field<DefaultJson>,
    nullable: Field<Boolean>,
) : Referenceable {
    // Nested field parsers used when a schema is parsed together with its extensions.
    companion object : ReferenceParser<Schema> {
        /**
         * The bare name `Schema` in the argument list resolves to the companion object, so the
         * deserializer receives this companion as its parser alongside `Schema::class.java`.
         */
        class Deserializer : EntityDeserializer<Schema>(Schema::class.java, Schema)

        /**
         * Mirrors the deserializer with the same class and companion pair, so reading and writing
         * are both driven by this one companion.
         */
        class Serializer : EntitySerializer<Schema>(Schema::class.java, Schema)

        /**
         * Helper names encode the chain: the leading number identifies the chain, and each extra
         * suffix is one level deeper. For example, `…32` calls `…32_31`, which calls `…32_31_30`.
         */
        private fun parseWrapperWithExtensions29_28(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions29_28_27(this) }

        /**
         * Entry point of chain 29, which stacks two `getSingle` steps before the innermost reader.
         */
        private fun parseWrapperWithExtensions29(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions29_28(this) }

        /**
         * Innermost step of chain 32, which reads an integer from the wrapper it is given.
         */
        private fun parseWrapperWithExtensions32_31_30(wrapper: Wrapper) =
            wrapper.getInt()

        /**
         * Each lambda runs with the nested wrapper as `this` and forwards that wrapper to the next
         * level down.
         */
        private fun parseWrapperWithExtensions32_31(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions32_31_30(this) }

        private fun parseWrapperWithExtensions32(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions32_31(this) }

        /**
         * Boolean counterpart of chain 32, with the same two `getSingle` layers above
         * `getBoolean`.
         */
        private fun parseWrapperWithExtensions35_34_33(wrapper: Wrapper) =
            wrapper.getBoolean()

        private fun parseWrapperWithExtensions35_34(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions35_34_33(this) }

        private fun parseWrapperWithExtensions35(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions35_34(this) }

        /**
         * Chain 38 has the same shape as chain 32: an integer under two `getSingle` layers.
         */
        private fun parseWrapperWithExtensions38_37_36(wrapper: Wrapper) =
            wrapper.getInt()

        private fun parseWrapperWithExtensions38_37(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions38_37_36(this) }

        private fun parseWrapperWithExtensions38(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions38_37(this) }

        /**
         * Chain 41 is another integer chain, identical in structure to chains 32 and 38.
         */
        private fun parseWrapperWithExtensions41_40_39(wrapper: Wrapper) =
            wrapper.getInt()

        private fun parseWrapperWithExtensions41_40(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions41_40_39(this) }

        private fun parseWrapperWithExtensions41(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions41_40(this) }

        /**
         * Innermost step of a string-set chain, which reads the string for one element.
         */
        private fun parseWrapperWithExtensions44_43_42(wrapper: Wrapper) =
            wrapper.getString()

        /**
         * Each set element passes through `getNullOrElse` before the string is read, so this
         * middle level is the only per-element step.
         */
        private fun parseWrapperWithExtensions44_43(wrapper: Wrapper) =
            wrapper.getNullOrElse { parseWrapperWithExtensions44_43_42(this) }

        /**
         * Unlike the scalar chains, the outer level here is `getSet`, which applies the middle
         * helper to each element wrapper.
         */
        private fun parseWrapperWithExtensions44(wrapper: Wrapper) =
            wrapper.getSet { parseWrapperWithExtensions44_43(this) }

        /**
         * Chain 47 repeats chain 44 exactly: `getSet` over `getNullOrElse` over `getString`.
         */
        private fun parseWrapperWithExtensions47_46_45(wrapper: Wrapper) =
            wrapper.getString()

        private fun parseWrapperWithExtensions47_46(wrapper: Wrapper) =
            wrapper.getNullOrElse { parseWrapperWithExtensions47_46_45(this) }

        private fun parseWrapperWithExtensions47(wrapper: Wrapper) =
            wrapper.getSet { parseWrapperWithExtensions47_46(this) }

        /**
         * The string result is passed through `map` to `SchemaType`'s companion `invoke`, so
         * conversion happens only on what `getString` yields. This matches the `SchemaType`
         * element type of the `type` parameter.
         */
        private fun parseWrapperWithExtensions50_49_48(wrapper: Wrapper) =
            wrapper.getString()
                .map(SchemaType.Companion::invoke)

        private fun parseWrapperWithExtensions50_49(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions50_49_48(this) }

        private fun parseWrapperWithExtensions50(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions50_49(this) }

        /**
         * The innermost level delegates to this companion's own `parseWrapper`, so a nested schema
         * is parsed by the same code as its parent.
         */
        private fun parseWrapperWithExtensions53_52_51(wrapper: Wrapper) =
            wrapper.getSingle(Schema.Companion::parseWrapper)

        private fun parseWrapperWithExtensions53_52(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions53_52_51(this) }

        private fun parseWrapperWithExtensions53(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions53_52(this) }

        /**
         * Element-level reader for a list of nested schemas, recursing through `parseWrapper`.
         */
        private fun parseWrapperWithExtensions56_55_54(wrapper: Wrapper) =
            wrapper.getSingle(Schema.Companion::parseWrapper)

        private fun parseWrapperWithExtensions56_55(wrapper: Wrapper) =
            wrapper.getNullOrElse { parseWrapperWithExtensions56_55_54(this) }

        /**
         * `getList` applies the null-or-else step to each entry. Chains 59 and 62 below are built
         * identically.
         */
        private fun parseWrapperWithExtensions56(wrapper: Wrapper) =
            wrapper.getList { parseWrapperWithExtensions56_55(this) }

        private fun parseWrapperWithExtensions59_58_57(wrapper: Wrapper) =
            wrapper.getSingle(Schema.Companion::parseWrapper)

        private fun parseWrapperWithExtensions59_58(wrapper: Wrapper) =
            wrapper.getNullOrElse { parseWrapperWithExtensions59_58_57(this) }

        private fun parseWrapperWithExtensions59(wrapper: Wrapper) =
            wrapper.getList { parseWrapperWithExtensions59_58(this) }

        private fun parseWrapperWithExtensions62_61_60(wrapper: Wrapper) =
            wrapper.getSingle(Schema.Companion::parseWrapper)

        private fun parseWrapperWithExtensions62_61(wrapper: Wrapper) =
            wrapper.getNullOrElse { parseWrapperWithExtensions62_61_60(this) }

        private fun parseWrapperWithExtensions62(wrapper: Wrapper) =
            wrapper.getList { parseWrapperWithExtensions62_61(this) }

        /**
         * Chain 65 reads one nested schema under two `getSingle` layers, the same as chain 53.
         */
        private fun parseWrapperWithExtensions65_64_63(wrapper: Wrapper) =
            wrapper.getSingle(Schema.Companion::parseWrapper)

        private fun parseWrapperWithExtensions65_64(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions65_64_63(this) }

        private fun parseWrapperWithExtensions65(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions65_64(this) }

        private fun parseWrapperWithExtensions68_67_66(wrapper: Wrapper) =
            wrapper.getSingle(Schema.Companion::parseWrapper)

        private fun parseWrapperWithExtensions68_67(wrapper: Wrapper) =
            wrapper.getNullOrElse { parseWrapperWithExtensions68_67_66(this) }

        /**
         * `getMap` applies the `getNullOrElse` step to each entry, and each non-null entry is
         * parsed recursively as a `Schema`.
         */
        private fun parseWrapperWithExtensions68(wrapper: Wrapper) =
            wrapper.getMap { parseWrapperWithExtensions68_67(this) }

        /**
         * Hands the innermost wrapper to `AdditionalProperties`' companion parser, which matches
         * the element type of the `additionalProperties` parameter.
         */
        private fun parseWrapperWithExtensions71_70_69(wrapper: Wrapper) =
            wrapper.getSingle(AdditionalProperties.Companion::parseWrapper)

        private fun parseWrapperWithExtensions71_70(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions71_70_69(this) }

        private fun parseWrapperWithExtensions71(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions71_70(this) }

        /**
         * Plain string chain, with two `getSingle` layers over `getString`. Chain 77 below has the
         * same structure.
         */
        private fun parseWrapperWithExtensions74_73_72(wrapper: Wrapper) =
            wrapper.getString()

        private fun parseWrapperWithExtensions74_73(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions74_73_72(this) }

        private fun parseWrapperWithExtensions74(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions74_73(this) }

        private fun parseWrapperWithExtensions77_76_75(wrapper: Wrapper) =
            wrapper.getString()

        private fun parseWrapperWithExtensions77_76(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions77_76_75(this) }

        private fun parseWrapperWithExtensions77(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions77_76(this) }

        /**
         * Delegates to `DefaultJson`'s companion parser, which matches the element type of the
         * `default` parameter.
         */
        private fun parseWrapperWithExtensions80_79_78(wrapper: Wrapper) =
            wrapper.getSingle(DefaultJson.Companion::parseWrapper)

        private fun parseWrapperWithExtensions80_79(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions80_79_78(this) }

        private fun parseWrapperWithExtensions80(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions80_79(this) }

        /**
         * Last chain, a boolean under two `getSingle` layers, structured like chain 35.
         */
        private fun parseWrapperWithExtensions83_82_81(wrapper: Wrapper) =
            wrapper.getBoolean()

        private fun parseWrapperWithExtensions83_82(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions83_82_81(this) }

        private fun parseWrapperWithExtensions83(wrapper: Wrapper) =
            wrapper.getSingle { parseWrapperWithExtensions83_82(this) }

    }
}
