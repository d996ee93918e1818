/*
 * Names three updater shapes: Field to Field, value to Field, value to value.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

typealias FieldUpdaterLambda<T> = (Field<T>) -> Field<T>

typealias ValueUpdaterLambda<T> = (T) -> Field<T>

typealias UpdaterLambda<T> = (T) -> T
