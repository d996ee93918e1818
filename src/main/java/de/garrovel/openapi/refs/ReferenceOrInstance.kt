/*
 * Common type for a Reference or an inline Instance of R.
 */
package de.garrovel.openapi.refs

sealed interface ReferenceOrInstance<R : Referenceable>
