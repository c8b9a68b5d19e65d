/*
 * Adapts a list of FAQ groups to an expandable RecyclerView, where each parent row shows a
 * question with a "+" or "-" marker and each child row shows one answer. The base ExpRVAdapter
 * receives the groups and a vertical expanding direction, and this class only inflates and fills
 * the rows. The marker is written in two places: on bind from the group's isExpanded flag, and on
 * a parent click as the inverse of that flag as read at click time.
 */
package soccer.tutor.reader.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import soccer.tutor.reader.R
import soccer.tutor.reader.models.FaqAnswer
import soccer.tutor.reader.models.FaqData
import soccer.tutor.reader.widget.ExpRVAdapter

class FaqListAdapter(parents: ArrayList<FaqData>) :
    ExpRVAdapter<FaqAnswer, FaqData, FaqListAdapter.PViewHolder, FaqListAdapter.CViewHolder>(
        parents,
        ExpRVAdapter.ExpandingDirection.VERTICAL
    ) {

    override fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): PViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflates without attaching (false) because the RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.row_faq_data, parent, false)
        return PViewHolder(view)
    }

    override fun onCreateChildViewHolder(child: ViewGroup, viewType: Int): CViewHolder {
        val inflater = LayoutInflater.from(child.context)
        val view = inflater.inflate(R.layout.row_faq_answer, child, false)
        return CViewHolder(view)
    }

    override fun onBindParentViewHolder(
        parentViewHolder: PViewHolder,
        expandableType: FaqData,
        position: Int
    ) {
        parentViewHolder.containerView.findViewById<TextView>(R.id.tvP).text =
            expandableType.question
        // "-" is shown for an expanded group and "+" for a collapsed one.
        if (expandableType.isExpanded) {
            parentViewHolder.containerView.findViewById<TextView>(R.id.tvSymbol).text = "-"
        } else {
            parentViewHolder.containerView.findViewById<TextView>(R.id.tvSymbol).text = "+"
        }
    }


    override fun onBindChildViewHolder(
        childViewHolder: CViewHolder,
        expandedType: FaqAnswer,
        expandableType: FaqData,
        position: Int
    ) {
        childViewHolder.containerView.findViewById<TextView>(R.id.tvC).text = expandedType.answer
    }

    /**
     * Writes the opposite of what onBindParentViewHolder would write for the same isExpanded
     * value, so the marker shows the state the group is switching to; a later rebind goes back to
     * reading isExpanded.
     */
    override fun onExpandableClick(expandableViewHolder: PViewHolder, expandableType: FaqData) {
        if (expandableType.isExpanded) {
            expandableViewHolder.containerView.findViewById<TextView>(R.id.tvSymbol).text = "+"
        } else {
            expandableViewHolder.containerView.findViewById<TextView>(R.id.tvSymbol).text = "-"
        }
    }

    /**
     * Clicking an answer row has no effect here.
     */
    override fun onExpandedClick(
        expandableViewHolder: PViewHolder,
        expandedViewHolder: CViewHolder,
        expandedType: FaqAnswer,
        expandableType: FaqData
    ) {

    }

    class PViewHolder(v: View) : ExpandableViewHolder(v)

    class CViewHolder(v: View) : ExpandedViewHolder(v)
}
