/*
 * The expanded state is stored on each group object, so it survives rebinding and view recycling.
 * Each parent bind builds a new ChildAdapter over the group's items and finds the nested
 * RecyclerView by a depth-first search of the row. setExpanded lets callers set the state directly
 * and scroll to the row, using the RecyclerView remembered in onAttachedToRecyclerView.
 */
package soccer.tutor.reader.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per group (parent view holder). The parent row layout holds a RecyclerView, which this
 * adapter fills with the group's expanded items while the group is expanded. A tap on a parent row
 * toggles it; onExpandableClick is called before the toggle.
 */
abstract class ExpRVAdapter<ExpandedType, ExpandableType : ExpRVAdapter.ExpandableGroup<ExpandedType>,
        PVH : ExpRVAdapter.ExpandableViewHolder, CVH : ExpRVAdapter.ExpandedViewHolder>(
    private val list: ArrayList<ExpandableType>,
    private val direction: ExpandingDirection
) : RecyclerView.Adapter<PVH>() {

    enum class ExpandingDirection { HORIZONTAL, VERTICAL }

    /**
     * isExpanded lives on the data item, not the view holder, so a recycled row shows the right
     * state once it is bound again.
     */
    abstract class ExpandableGroup<E> {
        var isExpanded = false
        abstract fun getExpandingItems(): List<E>
    }

    open class ExpandableViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)

    open class ExpandedViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)

    private var recyclerView: RecyclerView? = null

    abstract fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): PVH
    abstract fun onCreateChildViewHolder(child: ViewGroup, viewType: Int): CVH
    abstract fun onBindParentViewHolder(parentViewHolder: PVH, expandableType: ExpandableType, position: Int)
    abstract fun onBindChildViewHolder(childViewHolder: CVH, expandedType: ExpandedType, expandableType: ExpandableType, position: Int)
    abstract fun onExpandableClick(expandableViewHolder: PVH, expandableType: ExpandableType)
    abstract fun onExpandedClick(expandableViewHolder: PVH, expandedViewHolder: CVH, expandedType: ExpandedType, expandableType: ExpandableType)

    /**
     * position must be a valid index into the list. The entry's flag is set, the row is rebound,
     * and the attached RecyclerView, if there is one, scrolls to it.
     */
    fun setExpanded(expanded: Boolean, position: Int) {
        list[position].isExpanded = expanded
        notifyItemChanged(position)
        recyclerView?.scrollToPosition(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // A layout manager already set on the RecyclerView is kept, and only a missing one is
        // replaced with a vertical LinearLayoutManager.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateParentViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: PVH, position: Int) {
        val group = list[position]
        onBindParentViewHolder(holder, group, position)
        // If the parent layout has no nested RecyclerView, this block is skipped and the row shows
        // no children. Otherwise the nested list gets a new layout manager and adapter on every
        // bind.
        findChildList(holder.containerView)?.apply {
            val orientation = if (direction == ExpandingDirection.VERTICAL) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
            layoutManager = LinearLayoutManager(context, orientation, false)
            adapter = ChildAdapter(holder, group)
            // A collapsed group keeps its child list bound but hidden as GONE.
            visibility = if (group.isExpanded) View.VISIBLE else View.GONE
        }
        holder.containerView.setOnClickListener {
            // onExpandableClick sees the state before it flips; on the tap that expands a group,
            // isExpanded is still false.
            onExpandableClick(holder, group)
            group.isExpanded = !group.isExpanded
            // bindingAdapterPosition is read at tap time, so the right row is rebound even after
            // items above it have moved.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    /**
     * Depth-first search that returns the view itself when it is a RecyclerView, otherwise the
     * first one found among its descendants in child order, or null if there is none.
     */
    private fun findChildList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findChildList(view.getChildAt(it)) }
        else -> null
    }

    /**
     * This is an inner class, so it can call the outer adapter's abstract child callbacks and
     * click hooks.
     */
    private inner class ChildAdapter(val parentHolder: PVH, val group: ExpandableType) : RecyclerView.Adapter<CVH>() {
        /**
         * Items are read once, when the child adapter is created; later changes to the group show
         * on the next parent bind.
         */
        val items = group.getExpandingItems()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateChildViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: CVH, position: Int) {
            onBindChildViewHolder(holder, items[position], group, position)
            holder.containerView.setOnClickListener { onExpandedClick(parentHolder, holder, items[position], group) }
        }
    }
}
