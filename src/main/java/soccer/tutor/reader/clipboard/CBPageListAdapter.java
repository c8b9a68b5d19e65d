/*
 * Shows a list of clipboard pages as rows with a thumbnail, a note and either a more-options
 * button or a drag handle, depending on the current view mode. Row clicks and more-option clicks
 * go to the listener together with the page and its current index in the list. A touch on the drag
 * handle asks the listener to start a drag, and the drag helper then calls onItemMoved, which
 * reorders the same list the caller passed in. A flag records whether any move has happened since
 * the list was last bound in VIEW mode.
 */
package soccer.tutor.reader.clipboard;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.ThumbSize;
import soccer.tutor.reader.models.ViewMode;
import soccer.tutor.reader.utilities.Util;

public class CBPageListAdapter extends RecyclerView.Adapter<CBPageListAdapter.ViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {
    /**
     * The caller's list is kept as is, not copied, so reorders done by onItemMoved are visible to
     * whoever owns the list.
     */
    private ArrayList<CBPage> data;
    private Context context;
    private IDragListEventListener iItemClickListener;
    /**
     * In VIEW mode rows are clickable and show the more-options button; in EDIT mode they show the
     * drag handle and divider instead and ignore row clicks.
     */
    private ViewMode viewMode = ViewMode.VIEW;
    /**
     * Set by each move and cleared again when a row is bound while in VIEW mode.
     */
    private boolean isListReordered = false;

    public CBPageListAdapter(Context context, ArrayList<CBPage> data,IDragListEventListener listener) {
        this.data = data;
        this.context =context;
        iItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cb_page_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CBPage page = data.get(position);


        GenericDraweeHierarchy hierarchy = holder.ivPage.getHierarchy();
        // The position picks one of three placeholder colours in turn, so rows 0, 3 and 6 share a
        // colour.
        hierarchy.setPlaceholderImage(Util.getPlaceholderColorList().get(position % 3));

        ThumbSize imgThumbSize = Util.getImageSize();
        // The thumbnail is shown at one and a half times the size from Util.getImageSize(); a 100
        // by 140 size becomes 150 by 210.
        int imageWidth = (int) (imgThumbSize.getWidth() * 1.5);
        int imageHeight = (int) (imgThumbSize.getHeight() * 1.5);
        holder.ivPage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        holder.ivPage.setImageURI(getPageImagePath(page));
        holder.tvNote.setText(page.getNotes());

        holder.ivMoreOption.setTag(CBActions.MORE_OPTION);
        holder.ivMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, not taken from the bound position, because
                // drags move items without rebinding them.
                iItemClickListener.onItemClick(v, page, data.indexOf(page));
            }
        });
        holder.ivDragHandle.setVisibility(viewMode == ViewMode.EDIT ? View.VISIBLE : View.GONE);
        holder.vDivider.setVisibility(viewMode == ViewMode.EDIT ? View.VISIBLE : View.GONE);
        holder.ivMoreOption.setVisibility(viewMode == ViewMode.EDIT ? View.GONE : View.VISIBLE);
        // Returning false leaves the touch unconsumed, so the ACTION_DOWN only triggers startDrag
        // and other handling still sees the event.
        holder.ivDragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iItemClickListener.startDrag(holder);
                }
                return false;
            }
        });

        holder.rowView.setTag(CBActions.CLICK);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMode != ViewMode.EDIT)
                    iItemClickListener.onItemClick(v, page, data.indexOf(page));
            }
        });

        // Binding in VIEW mode clears the flag, so it only reports moves made since the list was
        // last shown for viewing.
        if (viewMode == ViewMode.VIEW)
            isListReordered = false;
    }

    private Uri getPageImagePath(CBPage page) {
        return Uri.fromFile(new File(page.getImageThumb()));
    }

    public CBPage getItemAt(int index) {
        return data.get(index);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A full rebind is needed because every row's handle, divider and button visibility depends on
     * the mode.
     */
    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The moved item is carried one step at a time by adjacent swaps; moving from 1 to 3 swaps
        // (1,2) then (2,3), so items 2 and 3 each shift down one place.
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
        // Only the moved row is notified, so the other rows keep their old bindings until rebound.
        notifyItemMoved(fromPosition, toPosition);
    }

    public boolean isListReordered() {
        return isListReordered;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder myViewHolder) {
        ViewHolder viewHolder = (ViewHolder) myViewHolder;
        // Selection and clearing both set a transparent background, so a dragged row shows no
        // highlight.
        viewHolder.rowView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder myViewHolder) {
        ViewHolder viewHolder = (ViewHolder) myViewHolder;
        viewHolder.rowView.setBackgroundColor(Color.TRANSPARENT);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivPage;
        private TextView tvNote;
        View rowView,vDivider;
        private ImageView ivMoreOption;
        private ImageView ivDragHandle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rowView = itemView;
            ivPage = itemView.findViewById(R.id.ivPage);
            vDivider = itemView.findViewById(R.id.vDivider);
            tvNote = itemView.findViewById(R.id.tvNote);
            ivDragHandle = itemView.findViewById(R.id.ivDragHandle);
            ivMoreOption = itemView.findViewById(R.id.ivMoreOption);
        }
    }
}
