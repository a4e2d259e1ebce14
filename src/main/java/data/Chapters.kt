/*
 * Wraps a list of Chapter under the field name list.
 */
package data

data class Chapters(
        val list: List<Chapter>
)
