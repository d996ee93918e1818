package de.garrovel.openapi.field

/**
 * The value of a defined field, or null when the field is unset.
 */
val <T> Field<T>.orNull: T? get() = getOrNull()
