/*
 * Shows subscriptions as card rows in a RecyclerView, with title, description, frequency, cover
 * image and one icon for each content type the subscription offers. onBindViewHolder resets every
 * view state it changes before applying the item's values, because holders are reused for
 * different positions. Taps on a card go to the supplied IItemClickListener, and getItemAt lets
 * the owner read an item from the same backing list by position.
 */
package soccer.tutor.reader.subscription;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.Subscription;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

public class SubsListAdapter extends RecyclerView.Adapter<SubsListAdapter.LViewHolder> {

    private Context context;
    private ArrayList<Subscription> data;

    private IItemClickListener itemClickListener;


    public SubsListAdapter(Context context, ArrayList<Subscription> data, IItemClickListener iItemClickListener) {

        itemClickListener = iItemClickListener;
        this.context = context;
        this.data = data;
    }


    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_subs_list_row, parent, false);
        return new LViewHolder(view);
    }


    @Override
    public void onBindViewHolder(LViewHolder holder, int position) {

        Subscription subs = data.get(position);

        holder.tvTitle.setText(subs.getTitle());
        holder.tvShortDesc.setText(subs.getShortDesc());

        // The label comes from AppLabels and the value is prefixed with " : ", so a frequency of
        // Monthly shows as the label followed by " : Monthly".
        holder.tvFrequencyLabel.setText(AppLabels.Frequency);
        holder.tvFrequencyValue.setText(" : " + subs.getFrequency());

        Util.loadImage(holder.ivSubs, subs.getImageURL(), R.drawable.img_subs_holder);

        // Gray is set first so a recycled row that last showed an update date does not keep black
        // text.
        holder.tvShortDesc.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        // When expiresOn is non-empty, the short description is replaced in black by the UpdatedOn
        // label plus lastUpdatedOn formatted by Util.getFormattedDate1.
        if (!TextUtils.isEmpty(subs.getExpiresOn())) {
            holder.tvShortDesc.setTextColor(context.getResources().getColor(R.color.text_color_black));
            holder.tvShortDesc.setText(AppLabels.UpdatedOn + " " + Util.getFormattedDate1(subs.getLastUpdatedOn()));
        }

        // Each content-type icon is hidden first and shown only if the subscription's content
        // types contain that constant; a subscription with audio and book shows ivAc and ivBc and
        // hides ivVc.
        holder.ivAc.setVisibility(View.GONE);
        if (subs.getContentTypes().contains(Constants.CONTENT_TYPE_AUDIO))
            holder.ivAc.setVisibility(View.VISIBLE);

        holder.ivVc.setVisibility(View.GONE);
        if (subs.getContentTypes().contains(Constants.CONTENT_TYPE_VIDEO))
            holder.ivVc.setVisibility(View.VISIBLE);

        holder.ivBc.setVisibility(View.GONE);
        if (subs.getContentTypes().contains(Constants.CONTENT_TYPE_BOOK))
            holder.ivBc.setVisibility(View.VISIBLE);


        // Captures this bind's subscription and position for the click callback.
        holder.cvRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, subs, position);
            }
        });
    }


    /**
     * Returns the item at position from the same list the adapter displays; an out-of-range
     * position throws from ArrayList.get.
     */
    public Subscription getItemAt(int position) {
        return data.get(position);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holds the lookups for the card root, the images and the text views of one row.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {

        CardView cvRoot;
        ImageView ivSubs;
        ImageView ivVc;
        ImageView ivBc;
        ImageView ivAc;

        TextView tvTitle;
        TextView tvShortDesc;
        TextView tvFrequencyLabel;
        TextView tvFrequencyValue;


        public LViewHolder(View view) {
            super(view);
            cvRoot = view.findViewById(R.id.cvRoot);
            ivSubs = view.findViewById(R.id.ivSubs);
            ivVc = view.findViewById(R.id.ivVc);
            ivBc = view.findViewById(R.id.ivBc);
            ivAc = view.findViewById(R.id.ivAc);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvShortDesc = view.findViewById(R.id.tvShortDesc);
            tvFrequencyLabel = view.findViewById(R.id.tvFrequencyLabel);
            tvFrequencyValue = view.findViewById(R.id.tvFrequencyValue);
        }
    }

}
