/*
 * Lists clipboards for drag reordering, each row showing its first page thumbnail, its name and
 * its page count. A touch-down on the drag handle passes the row's holder to the listener's
 * startDrag. The adapter implements ItemMoveCallback.ItemTouchHelperContract, and its onItemMoved
 * reorders the backing list in place and notifies RecyclerView. getItems returns that same list,
 * so after a drag the caller reads the new order from it. onItemSelected and onItemClear do
 * nothing.
 */
package soccer.tutor.reader.clipboard;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import soccer.tutor.reader.R;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.utilities.AppLabels;

public class CBListReorderAdapter extends RecyclerView.Adapter<CBListReorderAdapter.ViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {

    private Context context;
    private ArrayList<Clipboard> data;
    /**
     * Only its startDrag method is called here.
     */
    private IDragListEventListener iItemClickListener;

    public CBListReorderAdapter(Context context, ArrayList<Clipboard> data, IDragListEventListener iItemClickListener) {

        this.data = data;
        this.context = context;
        this.iItemClickListener = iItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View cv = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cb_list_reorder, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Clipboard ca = data.get(position);
        // A clipboard with no pages shows no image, whatever the recycled view showed before.
        if (ca.getPages().size() > 0) {

            holder.ivPage.setImageURI(getPageImagePath(ca.getPages().get(0)));
        } else {
            holder.ivPage.setImageURI((Uri) null);
        }

        holder.tvName.setText(ca.getClipboardName());

        // Counts of 0 and 1 use the singular label and counts above 1 use the plural.
        String countTxt = ca.getPageCount() + " " + AppLabels.ItemString;
        if (ca.getPageCount() > 1) {
            countTxt = ca.getPageCount() + " " + AppLabels.ItemsString;
        }

        holder.tvPageCount.setText(countTxt);
        holder.ivDragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the first touch-down starts a drag; returning false leaves the event
                // unconsumed for other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    iItemClickListener.startDrag(holder);
                }
                return false;
            }
        });
    }

    private Uri getPageImagePath(CBPage pg) {

        return Uri.fromFile(new File(pg.getImageThumb()));
    }

    public Clipboard getItemAt(int position) {

        // Reads straight from the backing list, so an index out of range throws
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    public List<Clipboard> getItems() {

        return data;
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {

        // Adjacent swaps shift the items in between rather than swapping only the two ends; moving
        // from 0 to 3 on [A,B,C,D] gives [B,C,D,A].
        if (fromPosition < toPosition) {

            for (int i = fromPosition; i < toPosition; i++) {

                Collections.swap(data, i, i + 1);
            }
        } else {

            // Moving backward works the same way; moving from 3 to 1 on [A,B,C,D] gives [A,D,B,C].
            for (int i = fromPosition; i > toPosition; i--) {

                Collections.swap(data, i, i - 1);
            }
        }

        // The move is reported after the list is already in its new order, so RecyclerView
        // animates one row from fromPosition to toPosition.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rowView;
        private SimpleDraweeView ivPage;
        private TextView tvName, tvPageCount;
        private ImageView ivDragHandle;

        public ViewHolder (View view) {

            super(view);
            rowView = view;
            ivPage = view.findViewById(R.id.ivPage);
            tvName = view.findViewById(R.id.tvName);
            tvPageCount = view.findViewById(R.id.tvPageCount);
            ivDragHandle = view.findViewById(R.id.ivDragHandle);
        }
    }
}
