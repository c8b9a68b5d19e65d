/*
 * Wraps one nullable FAQ answer text, shown as a child row.
 */
package soccer.tutor.reader.models

data class FaqAnswer(
    val answer: String?
)
