/*
 * Binds a list of SubsContent items into RecyclerView rows, each showing a remote thumbnail and a
 * small icon for the content type. The list passed to the constructor is used directly for
 * counting and binding, so changes to it appear only after the owner notifies the adapter. Row
 * taps go to the supplied IItemClickListener with the item and its position.
 */
package soccer.tutor.reader.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.SubsContent;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

public class SubsExtraContentAdapter extends RecyclerView.Adapter<SubsExtraContentAdapter.LViewHolder> {

    private Context context;
    /**
     * Backing list read by position; getItemCount returns its size, so it must not be null.
     */
    private ArrayList<SubsContent> data;
    private IItemClickListener itemClickListener;


    public SubsExtraContentAdapter(Context context, ArrayList<SubsContent> data, IItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
        this.context = context;
        this.data = data;
    }


    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_subs_extra_content_row, parent, false);
        return new LViewHolder(view);
    }


    @Override
    public void onBindViewHolder(LViewHolder holder, int position) {

        SubsContent content = data.get(position);

        // Loads the thumbnail from the item's image URL, with ic_book as the placeholder resource.
        Util.loadImage(holder.ivContent, content.getImageURL(), R.drawable.ic_book);

        // Picks the type badge from the content type constant: book, video and audio each map to
        // their own drawable.
        switch (content.getContentType()) {
            case Constants.CONTENT_TYPE_BOOK:
                holder.ivContentType.setImageResource(R.drawable.ic_bc);
                break;
            case Constants.CONTENT_TYPE_VIDEO:
                holder.ivContentType.setImageResource(R.drawable.ic_vc);
                break;
            case Constants.CONTENT_TYPE_AUDIO:
                holder.ivContentType.setImageResource(R.drawable.ic_ac);
                break;
        }

        // Runs after the switch so the badge just chosen is passed through Util.setIconColor with
        // title_bar_icon_color and set back on the view.
        holder.ivContentType.setImageDrawable(Util.setIconColor(holder.ivContentType.getDrawable(), R.color.title_bar_icon_color));


        // The listener is replaced on every bind and captures this bind's content and position, so
        // the callback reports the row as it was when last bound.
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, content, position);
            }
        });
    }


    /**
     * Caches the row's root layout, thumbnail and type badge so binding avoids repeated
     * findViewById lookups.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llRoot;
        ImageView ivContent;
        ImageView ivContentType;


        public LViewHolder(View view) {
            super(view);
            llRoot = view.findViewById(R.id.llRoot);
            ivContent = view.findViewById(R.id.ivContent);
            ivContentType = view.findViewById(R.id.ivContentType);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

}
