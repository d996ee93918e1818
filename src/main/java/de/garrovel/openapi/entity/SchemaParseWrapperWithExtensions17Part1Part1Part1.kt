package de.garrovel.openapi.entity

internal object SchemaParseWrapperWithExtensions17Part1Part1Part1 : (String) -> SchemaType {

    /**
     * The name goes to SchemaType.from unchanged, so no trimming or case folding happens.
     */
    override fun invoke(name: String): SchemaType = SchemaType.from(name)
}
