/*
 * Builds entities from plain Kotlin values. Each value is wrapped in the matching Jackson node and
 * passed to parseJsonNode, which comes from Parser. Every overload ends in that same call, so each
 * one yields whatever parseJsonNode makes of the node it receives.
 */
package de.garrovel.openapi.parser.entity

import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.DoubleNode
import com.fasterxml.jackson.databind.node.IntNode
import com.fasterxml.jackson.databind.node.LongNode
import com.fasterxml.jackson.databind.node.TextNode

import de.garrovel.openapi.jackson.Parser
import de.garrovel.openapi.entity.Entity

interface JsonEntityFactory<E : Entity> : Parser<E> {
    operator fun invoke(
        number: Number
    ): E {
        // Chooses by runtime type, so a Number holding 7 reaches the Int overload and becomes
        // IntNode(7). Float, Short, BigDecimal and every other Number subtype throw
        // NotImplementedError.
        return when (number) {
            is Int -> invoke(number.toInt())
            is Long -> invoke(number.toLong())
            is Double -> invoke(number.toDouble())
            else -> throw NotImplementedError()
        }
    }
    operator fun invoke(value: Int): E {
        return parseJsonNode(IntNode(value))
    }
    operator fun invoke(value: Long): E {
        return parseJsonNode(LongNode(value))
    }
    operator fun invoke(value: Double): E {
        return parseJsonNode(DoubleNode(value))
    }
    operator fun invoke(value: Boolean): E {
        // Reuses the shared BooleanNode constants instead of building a new node for each call.
        return parseJsonNode(if (value) BooleanNode.TRUE else BooleanNode.FALSE)
    }
    operator fun invoke(value: String): E {
        return parseJsonNode(TextNode(value))
    }
}
