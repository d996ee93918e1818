package de.garrovel.openapi.field

/**
 * Internal implementation of an undefined field.
 * This is the only instance of [FieldUnset].
 *
 * All mapping operations on this field return an unset field.
 */
private object FieldUnset : Field<Nothing> {
    override val optional: Field<Nothing> = this
    override fun isDefined(): Boolean = false
    override fun getOrNull(): Nothing? = null
    override fun getOrError(): Nothing = TODO()
    /**
     * No value has type Nothing, so default can only end by throwing, and that exception
     * propagates.
     */
    override fun getOrElse(default: () -> Nothing): Nothing = default()
    override fun orDefault(default: () -> @UnsafeVariance Nothing): Field<Nothing> = Field(default())
    /**
     * The fallback's field is returned unchanged and may itself be unset.
     */
    override fun orElse(fallback: () -> Field<Nothing>): Field<Nothing> = fallback()
    /**
     * Mappers are never called, and the result stays unset for any E.
     */
    override fun <E> map(mapper: (Nothing) -> E): Field<E> = Field.unset()
    override fun <E> flatMap(mapper: (Nothing) -> Field<E>): Field<E> = Field.unset()
    override fun <E> mapField(mapper: (Field<Nothing>) -> E): Field<E> = Field.unset()
}

/**
 * Returns the singleton instance of an unset field of type T
 *
 * @return a typed [Field] that represents an undefined state
 */
@Suppress("UNCHECKED_CAST")
fun <T> unsetField(): Field<T> = FieldUnset as Field<T>
