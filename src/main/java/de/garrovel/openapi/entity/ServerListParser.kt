/*
 * Parses a Wrapper into a Field listing Server values, nesting getList and getNullOrElse like
 * ParameterListParser.
 */
package de.garrovel.openapi.entity

import de.garrovel.openapi.field.Field
import de.garrovel.openapi.jackson.Wrapper

internal object ServerListParser : (Wrapper) -> Field<List<Server>> {

    override fun invoke(wrapper: Wrapper): Field<List<Server>> = wrapper.getList {
        getNullOrElse {
            getSingle(PathItemServerEntityRef(Server))
        }
    }
}
