/*
 * Represents one FAQ entry that Gson fills from keys such as "Question" and "Answer". As an
 * expandable group, it supplies its single answer as its child list. Companion extensions on
 * List<FaqData> find a position by id and filter by a text query.
 */
package soccer.tutor.reader.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import soccer.tutor.reader.widget.ExpRVAdapter

class FaqData : ExpRVAdapter.ExpandableGroup<FaqAnswer>() {

    @SerializedName("AddedOn")
    @Expose
    val addedOn: String? = null

    @SerializedName("Answer")
    @Expose
    val answer: String? = null

    @SerializedName("DisplayOrder")
    @Expose
    val displayOrder: Int? = null

    @SerializedName("Id")
    @Expose
    val id: Int? = null

    @SerializedName("ModifiedOn")
    @Expose
    val modifiedOn: String? = null

    @SerializedName("Question")
    @Expose
    val question: String? = null

    override fun getExpandingItems(): MutableList<FaqAnswer> {
        // A new one-item list is built on each call, even when answer is null, so every group has
        // exactly one child row.
        val answer = mutableListOf<FaqAnswer>()
        answer.add(FaqAnswer(answer = this.answer))
        return answer
    }

    companion object {
        // Index of the last item with the given id, or 0 when none matches
        fun List<FaqData>.getItemPositionById(id: Int): Int {
            var position = 0
            forEachIndexed { index, data ->
                if (data.id == id) {
                    position = index
                }
            }
            return position
        }

        /**
         * Keeps entries whose question or answer contains the query, ignoring case, in their
         * original order. A null field never matches. An empty query matches every entry with a
         * non-null question or answer, because contains("") is true.
         */
        fun List<FaqData>.searchResult(query: String): List<FaqData> {
            val list = mutableListOf<FaqData>()
            this.forEach { data ->
                if ((data.question?.contains(query, true) == true) || (data.answer?.contains(
                        query,
                        true
                    ) == true)
                ) {
                    list.add(data)
                }
            }
            return list
        }
    }
}
