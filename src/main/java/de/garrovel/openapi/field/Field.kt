package de.garrovel.openapi.field

/**
 * A value that is either defined (possibly holding null) or unset.
 *
 * An unset field is left out when an entity is written; a defined field holding null is written as
 * null.
 */
interface Field<out T> {
    val optional: Field<T>
    fun isDefined(): Boolean
    fun getOrNull(): T?
    fun getOrError(): T
    fun getOrElse(default: () -> @UnsafeVariance T): T
    fun orDefault(default: () -> @UnsafeVariance T): Field<T>
    fun orElse(fallback: () -> Field<@UnsafeVariance T>): Field<T>
    fun <E> map(mapper: (T) -> E): Field<E>
    fun <E> flatMap(mapper: (T) -> Field<E>): Field<E>
    fun <E> mapField(mapper: (Field<@UnsafeVariance T>) -> E): Field<E>

    companion object {
        /**
         * Field(null) is a defined field holding null, not an unset one.
         */
        @Suppress("UNCHECKED_CAST")
        operator fun <T> invoke(value: T?): Field<T> = setField(value) as Field<T>

        fun <T> unset(): Field<T> = unsetField()

        fun <T> unsetIfNull(value: T?): Field<T> = if (value == null) unset() else Field(value)
    }
}
