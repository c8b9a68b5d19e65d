package soccer.tutor.reader.clipboard;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.ThumbSize;
import soccer.tutor.reader.models.ViewMode;
import soccer.tutor.reader.utilities.Util;

public class CBPageGridAdapter extends RecyclerView.Adapter<CBPageGridAdapter.ViewHolder>
       implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Held by reference; onItemMoved reorders this same list in place.
     */
    private ArrayList<CBPage> data;
    private Context context;
    private IDragListEventListener iItemClickListener;
    private ViewMode viewMode;
    /**
     * Set by onItemMoved and cleared whenever any row is bound in VIEW mode, so callers must read
     * it before switching back to VIEW.
     */
    private boolean isListReordered = false;
    /**
     * Uses -1 to mean that no page is selected.
     */
    private int selectedPageId = 0;

    public CBPageGridAdapter(Context context, ArrayList<CBPage> data, IDragListEventListener listener) {
        this.data=data;
        this.context=context;
        viewMode = ViewMode.VIEW;
        iItemClickListener =listener;
    }

    /**
     * Rebinds every row; in VIEW mode onBindViewHolder resets the id to -1, so the value only
     * lasts in EDIT mode.
     */
    public void setSelectedPageId(int pageId){
        selectedPageId = pageId;
        notifyDataSetChanged();
    }

    // Create a new view holder (invoked by the layout manager)
    @Override
    public CBPageGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cb_page_grid, parent, false);
        CBPageGridAdapter.ViewHolder vh = new CBPageGridAdapter.ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CBPageGridAdapter.ViewHolder holder, int position) {
        // Binds a page thumbnail in one of two modes. In VIEW mode there is no selection and taps
        // are plain clicks; in EDIT mode a tap selects one page, giving it a thick highlighted
        // border and a visible delete badge.
        final CBPage page=data.get(position);
        GenericDraweeHierarchy draweeFrame =  holder.ivPage.getHierarchy();
        RoundingParams roundingParams =draweeFrame.getRoundingParams();
        // These starting border values are replaced below once the selection is known.
        int strokeWidth = 2;
        int borderColor = ContextCompat.getColor(context, R.color.color_page_border);
        roundingParams.setBorderColor(borderColor);
        GenericDraweeHierarchy hierarchy = holder.ivPage.getHierarchy();
        // Placeholders cycle through the first three colours by position; for example, position 4
        // uses index 1. The list must therefore hold at least three entries.
        hierarchy.setPlaceholderImage(Util.getPlaceholderColorList().get(position%3));

        ThumbSize thumbSize = Util.getImageSize();
        // The container gets a fixed width and height from Util.getImageSize, so every cell has
        // the same size.
        holder.flContainer.setLayoutParams(new FrameLayout.LayoutParams(
                thumbSize.getWidth(),
                thumbSize.getHeight()
        ));

        Uri imgUri=getPageImagePath(page);

        holder.ivPage.setImageURI(imgUri);
        // In VIEW mode the selection is cleared on every bind, so no page ever shows as selected.
        if(viewMode==ViewMode.VIEW)
        selectedPageId = -1;

        boolean selected = page.getClipboardPageId() == selectedPageId;
        holder.ivSelected.setVisibility(selected?View.VISIBLE:View.GONE);

        borderColor = selected?
                ContextCompat.getColor(context, R.color.color_page_border_selected):
                ContextCompat.getColor(context, R.color.color_page_border);
        // The selected page gets a 10-wide highlighted border; every other page gets a 2-wide
        // normal one.
        strokeWidth = selected?10:2;
        roundingParams.setBorderWidth(strokeWidth);
        roundingParams.setBorderColor(borderColor);
        // Setting the edited params back on the hierarchy applies the new border.
        draweeFrame.setRoundingParams(roundingParams);

        // The tag tells the listener what kind of tap this is: SELECTION in EDIT mode, CLICK in
        // VIEW mode.
        holder.ivPage.setTag(viewMode == ViewMode.EDIT ? CBActions.SELECTION : CBActions.CLICK);
        holder.ivPage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(viewMode == ViewMode.EDIT){
                    // Tapping the selected page deselects it with -1; tapping another page moves
                    // the selection there. The full refresh redraws both the old and the new
                    // border.
                    if(selectedPageId != page.getClipboardPageId()) {
                        selectedPageId = page.getClipboardPageId();
                    } else {
                        selectedPageId = -1;
                    }
                    notifyDataSetChanged();
                }
                // The index comes from indexOf rather than the bind-time position because
                // notifyItemMoved does not rebind rows, so the captured position can be out of
                // date after a drag.
                iItemClickListener.onItemClick(view, page, data.indexOf(page));
            }
        });

        // The delete badge is visible only on the selected page and reports DELETE to the
        // listener.
        holder.ivSelected.setTag(CBActions.DELETE);
        holder.ivSelected.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                iItemClickListener.onItemClick(view, page, data.indexOf(page));
            }
        });

        // Binding in VIEW mode also clears the reorder flag.
        if(viewMode==ViewMode.VIEW) {
            isListReordered = false;
        }
    }

    private Uri getPageImagePath(CBPage page) {
        Uri imageUri = Uri.fromFile(new File(page.getImageThumb()));
        return imageUri;
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return data.size();
    }

    public CBPage getItemAt(int position) {
        return data.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        private SimpleDraweeView ivPage;
        private FrameLayout flContainer;
        private ImageView ivSelected;
        public ViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            ivPage = rowView.findViewById(R.id.ivPage);
            ivSelected = rowView.findViewById(R.id.ivSelected);
            flContainer = rowView.findViewById(R.id.flContainer);
        }
    }

    /**
     * Rebinds all rows; switching to VIEW clears the selection and the reorder flag as rows bind.
     */
    public void setViewMode(ViewMode viewMode){
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    public ViewMode getViewMode(){
        return viewMode;
    }

    /**
     * Adjacent swaps shift the items between the two positions by one. For example, moving from 1
     * to 4 swaps (1,2), (2,3) and (3,4), so the moved page ends at 4 and the old items 2 to 4 move
     * up one place.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        isListReordered = true;
        // notifyItemMoved animates the move without rebinding, which keeps the drag going.
        notifyItemMoved(fromPosition, toPosition);
    }

    public boolean isListReordered(){
        return isListReordered;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder=(ViewHolder)viewHolder;
        // Both drag start and drag end set the row background to 0, which is fully transparent.
        holder.rowView.setBackgroundColor(0);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        ViewHolder holder=(ViewHolder)viewHolder;
        holder.rowView.setBackgroundColor(0);
    }
}
