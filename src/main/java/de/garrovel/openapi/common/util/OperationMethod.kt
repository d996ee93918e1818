package de.garrovel.openapi.common.util

/**
 * The HTTP methods that a path item holds operations for, in document order.
 */
enum class OperationMethod {
    Get, Put, Post, Delete, Options, Head, Patch, Trace
}
