/*
 * Renders a list of subscription contents, each row showing the short title and a cover image, and
 * forwards row taps to the IItemClickListener given at construction. The list is held by
 * reference, so a caller that changes it must notify the adapter or set a new one.
 */
package soccer.tutor.reader.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.utilities.Util;

public class SubsContentAdapter extends RecyclerView.Adapter<SubsContentAdapter.LViewHolder> {

    private IItemClickListener itemClickListener;
    private Context context;
    /**
     * The same list object the caller passes in; the adapter never copies or modifies it.
     */
    private ArrayList<SubsContent> data;

    public SubsContentAdapter(Context context, ArrayList<SubsContent> data, IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.data = data;
    }

    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_subs_content_row, parent, false);
        return new LViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LViewHolder holder, final int position) {
        // The content and position are captured at bind time, so a tap reports the item and index
        // this row was last bound with.
        final SubsContent content = data.get(position);
        holder.tvRDate.setText(content.getShortTitle());
        // ic_book is the placeholder handed to the image loader for this row.
        Util.loadImage(holder.ivContent, content.getImageURL(), R.drawable.ic_book);

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, content, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class LViewHolder extends RecyclerView.ViewHolder {

        TextView tvRDate;
        LinearLayout llRoot;
        ImageView ivContent;

        public LViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.llRoot);
            tvRDate = itemView.findViewById(R.id.tvRDate);
            ivContent = itemView.findViewById(R.id.ivContent);
        }
    }
}
