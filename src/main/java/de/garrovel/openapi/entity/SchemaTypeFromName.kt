package de.garrovel.openapi.entity

internal object SchemaTypeFromName : (String) -> SchemaType {

    /**
     * The name goes to SchemaType.from unchanged, so no trimming or case folding happens.
     */
    override fun invoke(name: String): SchemaType = SchemaType.from(name)
}
