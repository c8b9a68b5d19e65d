/*
 * Flattens the groups into positions where each group takes one header slot plus one slot per
 * child, as reported by getChildCount. locate maps a flat position to a group index and a child
 * index by walking the groups in order. getItemViewType and onBindViewHolder both rely on it, so
 * each lookup takes time that grows with the number of groups. Subclasses supply the counts and
 * both kinds of holder, which are told apart by view type.
 */
package soccer.tutor.reader.widget.grouprecycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each group as a header row followed by its child rows in one flat list. Positions are
 * worked out from the list on every call, so changes to the groups show after notifyDataSetChanged.
 */
public abstract class GroupRecyclerAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;
    private final List<G> groups;

    public GroupRecyclerAdapter(List<G> groups) {
        this.groups = groups;
    }

    protected abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    protected abstract CVH onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    protected abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    protected abstract int getChildCount(G group);

    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Returns {groupPosition, childPosition}; childPosition is -1 for a group header.
     */
    private int[] locate(int position) {
        for (int g = 0; g < groups.size(); g++) {
            // Example: groups with 2 and 3 children take 3 and 4 slots. Position 0 is group 0's
            // header, 2 is its child 1, 3 is group 1's header and 5 is group 1's child 1.
            int size = getChildCount(groups.get(g)) + 1;
            if (position < size) {
                return new int[]{g, position - 1};
            }
            position -= size;
        }
        // Reached only when position is at or past getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (G group : groups) {
            count += getChildCount(group) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A child index of -1 from locate marks the header row.
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below depend on onCreateViewHolder having built this holder for the same view
        // type that locate gives for this position.
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindGroupViewHolder((GVH) holder, at[0]);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1]);
        }
    }
}
