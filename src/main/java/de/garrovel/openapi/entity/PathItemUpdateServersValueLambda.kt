/*
 * Applies the updater to a nullable server list and wraps the returned list in a Field.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field

internal fun PathItemUpdateServersValueLambda(updater: (List<Server>?) -> List<Server>): (List<Server>?) -> Field<List<Server>> =
    { value -> Field(updater(value)) }
