package de.garrovel.openapi.field

/**
 * Internal implementation of a defined field.
 */
private data class FieldSet<out T>(
    val value: T
) : Field<T> {
    override val optional: Field<T> = this
    override fun isDefined(): Boolean = true
    override fun getOrNull(): T = value
    override fun getOrError(): T = value
    /**
     * The default and fallback lambdas are never invoked on a defined field, so the stored value
     * always wins.
     */
    override fun getOrElse(default: () -> @UnsafeVariance T): T = value
    override fun orDefault(default: () -> @UnsafeVariance T): Field<T> = this
    override fun orElse(fallback: () -> Field<@UnsafeVariance T>): Field<T> = this
    /**
     * The mapper runs once, immediately, and its result is wrapped in a new field.
     */
    override fun <E> map(mapper: (T) -> E): Field<E> = Field(mapper(value))
    /**
     * The mapper's field is returned as is, so a defined field can become unset here.
     */
    override fun <E> flatMap(mapper: (T) -> Field<E>): Field<E> = mapper(value)
    override fun <E> mapField(mapper: (Field<@UnsafeVariance T>) -> E): Field<E> = Field(mapper(this))
}

/**
 * Creates a defined field containing the specified [value]
 *
 * @param value the value to wrap in the field
 * @return a new [Field] instance containing the value
 */
fun <T> setField(value: T): Field<T> = FieldSet(value)

/**
 * Extracts the values from a list of Fields, filtering out unset fields.
 *
 * @return a list containing only the values from all defined fields
 */
fun <T:Any> List<Field<T?>>.getFields(): List<T> = filterIsInstance<FieldSet<T>>().map(FieldSet<T>::value)

/**
 * Extracts the values from a map of Fields, filtering out unset fields.
 *
 * @return a map containing only the values from all defined fields
 */
fun <K,V:Any> Map<K,Field<V?>>.getFields(): Map<K,V> = mapNotNull{ (k,v) -> if(v is FieldSet) k to v.value as V else null}.toMap()
