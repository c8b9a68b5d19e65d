/*
 * Shows each clipboard as a row with its first page's thumbnail, its name and an item count, and
 * forwards a tap on the row to an IItemClickListener along with the clipboard and its position. It
 * reuses the reorder row layout but hides the drag handle, so rows here can only be tapped. The
 * list passed to the constructor is kept and read by reference.
 */
package soccer.tutor.reader.clipboard;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.utilities.AppLabels;

public class CBListSelectionAdapter extends RecyclerView.Adapter<CBListSelectionAdapter.ViewHolder> {

    private ArrayList<Clipboard> data;
    private Context context;
    private IItemClickListener listener;

    public CBListSelectionAdapter(Context context, ArrayList<Clipboard> data, IItemClickListener listener) {
        this.data=data;
        this.context=context;
        this.listener=listener;
    }

    // Create a new view holder (invoked by the layout manager)
    @Override
    public CBListSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cb_list_reorder, parent, false);
        CBListSelectionAdapter.ViewHolder vh = new CBListSelectionAdapter.ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CBListSelectionAdapter.ViewHolder holder, int position) {

        final Clipboard clipboard=data.get(position);
        Uri imgUri=getPageImagePath(clipboard);
        holder.ivPage.setImageURI(imgUri);
        holder.tvName.setText(clipboard.getClipboardName());
        // The singular label is used for counts of 0 or 1; for example, a count of 3 gives "3 "
        // followed by ItemsString.
        String pageList = clipboard.getPageCount()+" "+ AppLabels.ItemString;
        if(clipboard.getPageCount()>1)
            pageList = clipboard.getPageCount()+" "+ AppLabels.ItemsString;
        holder.tvPageCount.setText(pageList);
        // The reorder row layout includes a drag handle; it is hidden because this list is only
        // for choosing a clipboard.
        holder.ivDragHandle.setVisibility(View.GONE);

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is the one captured at bind time.
                    listener.onItemClick(view, clipboard, position);
                }
            }
        });
    }

    /**
     * A clipboard with no pages returns Uri.parse("") instead of reading the first page, because
     * get(0) on an empty page list would throw.
     */
    private Uri getPageImagePath(Clipboard clipboard) {
        if(clipboard.getPageCount()==0){
            return Uri.parse("");
        }
        CBPage page = clipboard.getPages().get(0);
        // The thumbnail is loaded from a local file path stored on the page.
        Uri imageUri = Uri.fromFile(new File(page.getImageThumb()));
        return imageUri;
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return data.size();
    }

    public Clipboard getItemAt(int position) {
        return data.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivPage;
        private TextView tvName,tvPageCount;
        private ImageView ivDragHandle;
        private LinearLayout llRoot;

        public ViewHolder(View view) {
            super(view);
            llRoot= view.findViewById(R.id.llRoot);
            ivPage = view.findViewById(R.id.ivPage);
            tvName = view.findViewById(R.id.tvName);
            tvPageCount = view.findViewById(R.id.tvPageCount);
            ivDragHandle = view.findViewById(R.id.ivDragHandle);
        }
}

}
