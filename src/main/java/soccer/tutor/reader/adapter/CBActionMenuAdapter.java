/*
 * Shows a list of CBActionItem entries as RecyclerView rows, each with a title and an icon, and
 * passes a row tap to the given IItemClickListener along with the item and its position.
 * onCreateViewHolder inflates the row layout. ViewHolder looks up the row's child views once, and
 * onBindViewHolder fills them each time a row comes on screen. The adapter keeps the caller's list
 * reference, so later edits to that list show after the adapter is notified.
 */
package soccer.tutor.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.CBActionItem;

public class CBActionMenuAdapter extends RecyclerView.Adapter<CBActionMenuAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CBActionItem> data;
    private IItemClickListener itemClickListener;

    public CBActionMenuAdapter(Context context, ArrayList<CBActionItem> list, IItemClickListener listener) {
        this.itemClickListener = listener;
        this.context = context;
        this.data = list;
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View cv = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cb_action_item, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final CBActionItem item = data.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.ivIcon.setImageResource(item.getIcon());
        // Each bind installs a new listener, which replaces the one from the view's previous item;
        // the captured position is the position at bind time.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a null listener, taps are ignored.
                if(itemClickListener != null ) {
                    itemClickListener.onItemClick(view, item, position);
                }
            }
        });

        // The divider is reset to visible first because a recycled holder may come from the last
        // row, where it was hidden.
        holder.vDivider.setVisibility(View.VISIBLE);

        // Only the final row drops its divider; with 4 items that is position 3.
        if (position == data.size() -1 ) {

            holder.vDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llRoot;
        View vDivider;
        ImageView ivIcon;
        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            llRoot = itemView.findViewById(R.id.llRoot);
            vDivider = itemView.findViewById(R.id.vDivider);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
