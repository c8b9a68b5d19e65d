/*
 * Binds a list of Product items to list rows that show a thumbnail, title, short description, a
 * corner triangle with a download icon, a selection mark and a progress bar. Each bind resets the
 * row and then sets it from the product's content type and its downloaded and selected flags, and
 * from whether DownloadManager reports its download as running. A tap anywhere on the row either
 * starts a download through checkForDownload, showing the progress bar at once, or hands the
 * product to the click listener. Download events reach onDownloadEvent, which writes the returned
 * product into the list and requests a rebind of that row. The constructor keeps the caller's list
 * by reference.
 */
package soccer.tutor.reader.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.downloader.DownloadListener;
import soccer.tutor.reader.downloader.DownloadManager;
import soccer.tutor.reader.downloader.DownloadResponse;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.models.ThumbSize;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

public class LibraryListAdapter extends RecyclerView.Adapter<LibraryListAdapter.LViewHolder> {

    private String TAG_OPEN = "open";
    private String TAG_DOWNLOAD = "download";

    /**
     * Starts in view mode; only MODE_EDIT keeps product selection flags when rows are bound.
     */
    private int viewMode = Constants.MODE_VIEW;
    private Context context;
    private ArrayList<Product> data;

    private IItemClickListener itemClickListener;

    public LibraryListAdapter(Context context, ArrayList<Product> data, IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.data = data;
    }

    /**
     * Rebinds all rows so the mode shows at once; leaving edit mode clears each product's
     * selection flag as its row is bound.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    public int getViewMode() {
        return viewMode;
    }

    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_product_list_row, parent, false);
        return new LViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LViewHolder holder, final int position) {
        final Product product = data.get(position);
        // Records the bound position on the product, overwriting it on every bind.
        product.setPosition(position);

        ThumbSize imageSize = Util.getImageSize();
        holder.imgVItem.setLayoutParams(new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight()));

        Util.loadImage(holder.imgVItem, product.getImageURL(), R.drawable.ic_book);

        // The read button is hidden on every bind, and nothing here shows it again.
        holder.btnRead.setVisibility(View.GONE);

        // Clearing the flag on the list entry means the selection check below sees the cleared
        // value outside edit mode.
        if (viewMode != Constants.MODE_EDIT) data.get(position).setSelected(false);

        holder.txtLVTitle.setText(product.getTitle());
        holder.txtShortDesc.setText(product.getShortDesc());

        holder.imgVSelected.setVisibility(View.GONE);

        // Example: a book not yet downloaded shows at 0.3 alpha under the download triangle. Once
        // downloaded, it shows at full alpha without the triangle, or at 0.3 alpha with the
        // selection mark if it is selected. A video stays at full alpha and gets the triangle with
        // the downloaded icon only once downloaded.
        if (product.getContentType() == Constants.CONTENT_TYPE_VIDEO) {
            holder.imgVItem.setAlpha(1f);
            holder.rlTriangle.setVisibility(View.GONE);

            if (product.isDownloaded()) {
                holder.rlTriangle.setVisibility(View.VISIBLE);
                holder.imgVDownload.setImageResource(R.drawable.ic_downloaded);
            }
        } else if (product.getContentType() == Constants.CONTENT_TYPE_BOOK) {
            holder.imgVItem.setAlpha(0.3f);
            holder.rlTriangle.setVisibility(View.VISIBLE);
            holder.imgVDownload.setImageResource(R.drawable.ic_download);

            if (product.isDownloaded()) {
                holder.imgVItem.setAlpha(1f);
                holder.rlTriangle.setVisibility(View.GONE);
            }

            if (product.isDownloaded() && product.isSelected()) {
                holder.imgVItem.setAlpha(0.3f);
                holder.imgVSelected.setVisibility(View.VISIBLE);
            }
        }

        // The bar is reset because the holder may be recycled from a row that showed progress. A
        // running download overrides the content-type look and routes its events to the holder now
        // bound here.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.setProgress(0);
        if (DownloadManager.isDownloading(product.getDownloadId())) {
            holder.imgVItem.setAlpha(1f);
            holder.rlTriangle.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            checkForDownload(product, holder, position);
        }

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the row to its downloading look before the first event arrives, so the
                // tap gives immediate feedback. Downloaded items and all videos instead go to the
                // click listener.
                if (!product.isDownloaded() && product.getContentType() != Constants.CONTENT_TYPE_VIDEO) {
                    holder.imgVItem.setAlpha(1f);
                    holder.rlTriangle.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);

                    checkForDownload(product, holder, position);
                } else itemClickListener.onItemClick(v, product, position);
            }
        });

    }

    /**
     * Starts the product's download with a listener that passes each event, with the holder and
     * position captured here, to onDownloadEvent.
     */
    private void checkForDownload(Product product, final LViewHolder holder, final int position) {
        DownloadManager.download(product).start(new DownloadListener() {
            @Override
            public void onDownload(DownloadResponse downloadResponse) {
                onDownloadEvent(downloadResponse, holder, position);
            }
        });
    }

    /**
     * Events are applied to the captured holder and position. An event is dropped once the list
     * no longer holds the product at that position, and the holder's bar is drawn only while the
     * holder is still bound there, not after it was recycled for another product.
     */
    private void onDownloadEvent(DownloadResponse response, LViewHolder holder, int position) {
        if (position >= data.size()) return;

        Product product = (Product) response.getData();
        if (!data.get(position).getDownloadId().equals(product.getDownloadId())) return;
        boolean isShown = holder.getAdapterPosition() == position;

        if (response.isProgress() && isShown) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(response.getProgress());
        } else if (response.isCompleted()) {
            // On completion the list entry becomes the product carried by the event, and the
            // rebind draws it as downloaded.
            data.set(position, product);
            notifyItemChanged(position);
        } else if (response.isError()) {
            if (isShown) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }
            // Error and cancel likewise store the event's product and rebind the row. Only the
            // error shows its message as a toast.
            data.set(position, product);
            notifyItemChanged(position);
            Util.showToastMessage(response.getMessage());
        } else if (response.isCanceled()) {
            if (isShown) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }
            data.set(position, product);
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the list entry itself; a position outside the list throws as ArrayList.get does.
     */
    public Product getItemAt(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated; llRoot is the tap target set
     * in onBindViewHolder.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {
        TextView txtLVTitle, txtShortDesc;
        MaterialButton btnRead;
        ImageView imgVItem, imgVSelected, imgVDownload;
        RelativeLayout rlTriangle;
        LinearLayout llRoot;
        ProgressBar progressBar;

        public LViewHolder(View view) {
            super(view);
            txtLVTitle = view.findViewById(R.id.txtLVTitle);
            txtShortDesc = view.findViewById(R.id.txtShortDesc);
            imgVItem = view.findViewById(R.id.imgVItem);
            rlTriangle = view.findViewById(R.id.rlTriangle);
            imgVDownload = view.findViewById(R.id.imgVDownload);
            imgVSelected = view.findViewById(R.id.imgVSelected);
            btnRead = view.findViewById(R.id.btnRead);
            llRoot = view.findViewById(R.id.llRoot);
            progressBar = view.findViewById(R.id.dProgressBar);
        }
    }

}
