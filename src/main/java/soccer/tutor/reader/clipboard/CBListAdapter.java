/*
 * Draws each Clipboard as a card with its name, its page count and a preview of its pages. Taps on
 * the card and on its more-option icon go to one IItemClickListener. Those two views carry the
 * CBActions tags CLICK and MORE_OPTION, so the listener can tell them apart from the view it
 * receives. The preview depends on the page count and isListView. An empty clipboard shows a
 * no-items label. List mode fills a nested horizontal RecyclerView through CBPageHListAdapter.
 * Otherwise one, two or three thumbnails are shown. Thumbnails load as file URIs built from each
 * page's thumb path into Fresco SimpleDraweeViews.
 */
package soccer.tutor.reader.clipboard;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import soccer.tutor.reader.R;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.models.ThumbSize;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class CBListAdapter extends RecyclerView.Adapter<CBListAdapter.LViewHolder> {

    /**
     * Applies to every card: true shows the horizontal page strip, false shows the fixed
     * one-to-three thumbnail layout.
     */
    private boolean isListView;
    private Context context;
    private ArrayList<Clipboard> data;
    private IItemClickListener itemClickListener;

    public CBListAdapter(Context context, ArrayList<Clipboard> list, IItemClickListener listener,
                         boolean isListView) {

        this.itemClickListener = listener;
        this.context = context;
        this.data = list;
        this.isListView = isListView;
    }

    @Override
    public @NonNull LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View cv = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cb_list, parent, false);
        return new LViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(LViewHolder holder, final int position) {

        final Clipboard cb = data.get(position);
        holder.tvName.setText(cb.getClipboardName());

        // The container height is the thumbnail height plus 10 converted to pixels; a 200 px
        // thumbnail with a 30 px pad gives 230 px.
        ThumbSize size = Util.getImageSize();
        int pad = Util.convertValueIntoPX(10);
        holder.rlContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (size.getHeight() + pad)));

        // Counts of 0 and 1 use the singular label and counts above 1 use the plural, so 1 gives
        // ItemString and 3 gives ItemsString.
        String countTxt = cb.getPageCount() + " " + AppLabels.ItemString;
        if (cb.getPageCount() > 1) {
            countTxt = cb.getPageCount() + " " + AppLabels.ItemsString;
        }

        holder.tvPageCount.setText(countTxt);
        // Every preview part is hidden first because the holder may be recycled from a card that
        // used a different layout; the branch below then shows exactly one.
        holder.tvNoItems.setVisibility(View.GONE);
        holder.ivSingle.setVisibility(View.GONE);
        holder.llDoubleImages.setVisibility(View.GONE);
        holder.llThreeImages.setVisibility(View.GONE);
        holder.recyclerView.setVisibility(View.GONE);

        // The zero-page check comes before the list-mode check, so an empty clipboard shows the
        // label even in list view.
        if (cb.getPageCount() == 0) {
            holder.tvNoItems.setVisibility(View.VISIBLE);
            holder.tvNoItems.setText(AppLabels.No_Items);
        } else if (isListView) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            setClipboardPageList(holder.recyclerView, cb, itemClickListener);
        } else if (cb.getPageCount() == 1) {

            setSingleImage(holder, cb.getPages());
        } else if (cb.getPageCount() == 2) {

            setDoubleImage(holder, cb.getPages());
        } else {
            setThreeImage(holder, cb.getPages());
        }

        // The tag lets the shared listener tell the more-option tap apart from a tap on the card.
        holder.ivMoreOption.setTag(CBActions.MORE_OPTION);
        holder.ivMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (itemClickListener != null) {
                    // The listener gets the clipboard and the position captured when the card was
                    // bound.
                    itemClickListener.onItemClick(view, cb, position);
                }
            }
        });

        holder.cvRoot.setTag(CBActions.CLICK);
        holder.cvRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, cb, position);
                }
            }
        });
    }

    private Uri getPageImagePath(CBPage pg) {

        // The thumb path is treated as a local file path.
        return Uri.fromFile(new File(pg.getImageThumb()));
    }

    private void setSingleImage(LViewHolder holder, List<CBPage> pages) {

        // The placeholder color shows until the image has loaded.
        holder.ivSingle.getHierarchy().setPlaceholderImage(R.color.iv_1);
        holder.ivSingle.setVisibility(View.VISIBLE);
        holder.ivSingle.setImageURI(getPageImagePath(pages.get(0)));
    }

    private void setDoubleImage(LViewHolder holder, List<CBPage> pages) {

        holder.ivDouble1.getHierarchy().setPlaceholderImage(R.color.iv_1);
        holder.ivDouble2.getHierarchy().setPlaceholderImage(R.color.iv_2);
        holder.llDoubleImages.setVisibility(View.VISIBLE);

        // The pages list needs at least two entries when this branch is taken.
        holder.ivDouble1.setImageURI(getPageImagePath(pages.get(0)));
        holder.ivDouble2.setImageURI(getPageImagePath(pages.get(1)));
    }

    private void setThreeImage(LViewHolder holder, List<CBPage> pages) {

        holder.ivThree1.getHierarchy().setPlaceholderImage(R.color.iv_1);
        holder.ivThree2.getHierarchy().setPlaceholderImage(R.color.iv_2);
        holder.ivThree3.getHierarchy().setPlaceholderImage(R.color.iv_3);
        holder.llThreeImages.setVisibility(View.VISIBLE);

        // Indexes 0 to 2 are read, so the pages list needs at least three entries when the count
        // is nonzero.
        if (pages.size() > 0) {

            holder.ivThree1.setImageURI(getPageImagePath(pages.get(0)));
            holder.ivThree2.setImageURI(getPageImagePath(pages.get(1)));
            holder.ivThree3.setImageURI(getPageImagePath(pages.get(2)));
        }
    }

    private void setClipboardPageList(RecyclerView recyclerView, final Clipboard cb,
                                      final IItemClickListener itemClickListener) {

        // Each bind sets a new layout manager and adapter on the nested list, replacing whatever a
        // recycled holder held.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.hasFixedSize();

        // A tap inside the strip is passed outward with the clipboard instead of the tapped page,
        // and with the page's index in the strip instead of the card's position. The outer
        // listener is called without a null check here.
        CBPageHListAdapter hAdapter = new CBPageHListAdapter(context, cb.getPages(), new IItemClickListener() {
            @Override
            public void onItemClick(View v, Object object, int position) {
                itemClickListener.onItemClick(v, cb, position);
            }
        });

        recyclerView.setAdapter(hAdapter);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up every child view once so that binds only set their content.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvPageCount, tvNoItems;
        LinearLayout llDoubleImages, llThreeImages;
        SimpleDraweeView ivSingle, ivDouble1, ivDouble2, ivThree1, ivThree2, ivThree3;
        ImageView ivMoreOption;
        RecyclerView recyclerView;
        RelativeLayout rlContainer;
        CardView cvRoot;

        public LViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPageCount = itemView.findViewById(R.id.tvPageCount);
            tvNoItems = itemView.findViewById(R.id.tvNoItems);
            llDoubleImages = itemView.findViewById(R.id.llDoubleImages);
            llThreeImages = itemView.findViewById(R.id.llThreeImages);
            ivSingle = itemView.findViewById(R.id.ivSingle);
            ivDouble1 = itemView.findViewById(R.id.ivDouble1);
            ivDouble2 = itemView.findViewById(R.id.ivDouble2);
            ivThree1 = itemView.findViewById(R.id.ivThree1);
            ivThree2 = itemView.findViewById(R.id.ivThree2);
            ivThree3 = itemView.findViewById(R.id.ivThree3);
            ivMoreOption = itemView.findViewById(R.id.ivMoreOption);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            rlContainer = itemView.findViewById(R.id.rlContainer);
            cvRoot = itemView.findViewById(R.id.cvRoot);
        }
    }
}
