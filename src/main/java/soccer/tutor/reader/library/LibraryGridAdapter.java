/*
 * Binds a list of Product items to grid cells that show a thumbnail, a corner triangle with a
 * download icon, a selection mark and a thin progress bar. Each bind resets those views and then
 * sets them from the product's content type and its downloaded and selected flags, and from
 * whether DownloadManager reports its download as running. Tapping a thumbnail either starts a
 * download through checkForDownload or passes the product to the click listener. Download events
 * come back to onDownloadEvent, which writes the returned product into the list and asks for that
 * cell to be rebound. The constructor keeps the caller's list by reference, so both sides see the
 * same entries.
 */
package soccer.tutor.reader.library;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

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

public class LibraryGridAdapter extends RecyclerView.Adapter<LibraryGridAdapter.GViewHolder> {

    /**
     * Starts in view mode; only MODE_EDIT keeps product selection flags when cells are bound.
     */
    private int viewMode = Constants.MODE_VIEW;
    private Context context;
    private ArrayList<Product> data;
    private IItemClickListener itemClickListener;


    public LibraryGridAdapter(Context context, ArrayList<Product> data, IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.data = data;
    }

    /**
     * Rebinds every cell so the new mode shows at once; leaving edit mode therefore clears each
     * product's selection flag as its cell is bound.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    public int getViewMode() {
        return viewMode;
    }

    @Override
    public GViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_product_grid_row, parent, false);
        return new GViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GViewHolder holder, final int position) {
        final Product product = data.get(position);
        product.setPosition(position);

        ThumbSize imageSize = Util.getImageSize();
        holder.imgVItem.setLayoutParams(new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight()));

        // The bar is as wide as the thumbnail and Util.convertValueIntoPX(5) tall, pinned to the
        // bottom of its frame.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(imageSize.getWidth(), Util.convertValueIntoPX(5));
        param.gravity = Gravity.BOTTOM;
        holder.progressBar.setLayoutParams(param);

        Util.loadImage(holder.imgVItem, product.getImageURL(), R.drawable.ic_book);

        // The flag is cleared on the list entry itself, so the selection check below sees the
        // cleared value.
        if (viewMode != Constants.MODE_EDIT) data.get(position).setSelected(false);
        holder.imgVSelected.setVisibility(View.GONE);

        // Example: a book not yet downloaded shows at 0.3 alpha with the download triangle, and
        // once downloaded at full alpha without it. A downloaded, selected book goes back to 0.3
        // alpha with the selection mark. A video stays at full alpha and shows the triangle, with
        // the downloaded icon, only after download.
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

        // The bar is reset first because a recycled holder may still show an earlier product's
        // progress. A running download then overrides the look set above and routes its events to
        // this newly bound holder.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.setProgress(0);
        if (DownloadManager.isDownloading(product.getDownloadId())) {
            holder.imgVItem.setAlpha(1f);
            holder.rlTriangle.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            checkForDownload(product, holder, position);
        }

        holder.imgVItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-video item that is not downloaded starts a download on tap; anything else
                // goes to the click listener with the bound position.
                if (!product.isDownloaded() && product.getContentType() != Constants.CONTENT_TYPE_VIDEO)
                    checkForDownload(product, holder, position);
                else itemClickListener.onItemClick(v, product, position);
            }
        });

    }

    /**
     * Starts the product's download with a listener that forwards each event to onDownloadEvent,
     * together with the holder and position captured here.
     */
    private void checkForDownload(Product product, final GViewHolder holder, final int position) {
        DownloadManager.download(product).start(new DownloadListener() {
            @Override
            public void onDownload(DownloadResponse downloadResponse) {
                onDownloadEvent(downloadResponse, holder, position);
            }
        });
    }

    /**
     * The holder and position are captured when the download starts. An event is dropped once the
     * list no longer holds the product at that position, and the holder's bar is drawn only while
     * the holder is still bound there, not after it was recycled for another product.
     */
    private void onDownloadEvent(DownloadResponse response, GViewHolder holder, int position) {
        if (position >= data.size()) return;

        Product product = (Product) response.getData();
        if (!data.get(position).getDownloadId().equals(product.getDownloadId())) return;
        boolean isShown = holder.getAdapterPosition() == position;

        if (response.isProgress() && isShown) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(response.getProgress());
        } else if (response.isCompleted()) {
            // Completion stores the event's product in the list and rebinds the cell, so its new
            // downloaded state redraws the thumbnail and triangle.
            data.set(position, product);
            notifyItemChanged(position);
        } else if (response.isError()) {
            if (isShown) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }
            // Error and cancel also store the event's product and rebind. An error additionally
            // shows the response message as a toast.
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

    public Product getItemAt(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the cell's views, looked up once when the cell is inflated.
     */
    public class GViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVItem, imgVSelected, imgVDownload;
        RelativeLayout rlTriangle;
        ProgressBar progressBar;

        public GViewHolder(View view) {
            super(view);
            imgVItem = view.findViewById(R.id.imgVItem);
            imgVDownload = view.findViewById(R.id.imgVDownload);
            rlTriangle = view.findViewById(R.id.rlTriangle);
            imgVSelected = view.findViewById(R.id.imgVSelected);
            progressBar = view.findViewById(R.id.dProgressBar);
        }
    }
}
