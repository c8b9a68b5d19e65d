package soccer.tutor.reader.titles;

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

/**
 * RecyclerView adapter for product thumbnails in the grid, with download progress and a downloaded
 * marker.
 */
public class TitlesGridAdapter extends RecyclerView.Adapter<TitlesGridAdapter.GViewHolder> {

    private Context context;
    private IItemClickListener itemClickListener;
    private ArrayList<Product> data;

    public TitlesGridAdapter(Context context, ArrayList<Product> data, IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.data = data;
    }

    @Override
    public GViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_product_grid_row, parent, false);
        return new GViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GViewHolder holder, int position) {
        final Product product = data.get(position);
        // Stores the bound position on the product so other code can find its row.
        product.setPosition(position);

        // Every row is sized from Util.getImageSize; the progress bar spans the image width, 5
        // units high, at the bottom.
        ThumbSize thumbSize = Util.getImageSize();
        holder.imgVItem.setLayoutParams(new FrameLayout.LayoutParams(thumbSize.getWidth(), thumbSize.getHeight()));
        FrameLayout.LayoutParams progressLP = new FrameLayout.LayoutParams(thumbSize.getWidth(), Util.convertValueIntoPX(5));
        progressLP.gravity = Gravity.BOTTOM;
        holder.progressBar.setLayoutParams(progressLP);

        Util.loadImage(holder.imgVItem, product.getImageURL(), R.drawable.ic_book);
        // Reset on every bind because holders are recycled; it is made visible again only when a
        // download is running.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.setProgress(0);

        // A running download is re-attached on each bind so a recycled row keeps showing its
        // progress.
        if (DownloadManager.isDownloading(product.getDownloadId())) {
            holder.progressBar.setVisibility(View.VISIBLE);
            checkForDownload(product, holder, position);
        }

        // The downloaded marker is only for content type 2; it is hidden on every other row.
        holder.rlTriangle.setVisibility(View.GONE);
        if (product.getContentType() == Constants.CONTENT_TYPE_VIDEO) {
            if (product.isDownloaded()) {
                holder.rlTriangle.setVisibility(View.VISIBLE);
                holder.imgVDownload.setImageResource(R.drawable.ic_downloaded);
            }
        }
        holder.imgVItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, product, position);
            }
        });
    }

    /**
     * Attaches to the running download of the product and forwards its events to the row.
     *
     * @param product product being downloaded
     * @param holder row showing the product
     * @param position adapter position of the product
     */
    private void checkForDownload(Product product, final GViewHolder holder, final int position) {
        // Events arrive for the holder and position captured at bind time; onDownloadEvent checks
        // that they still show this product.
        DownloadManager.download(product).start(new DownloadListener() {
            @Override
            public void onDownload(DownloadResponse response) {
                onDownloadEvent(response, holder, position);
            }
        });
    }

    /**
     * @param response Response which contains the flags for download instant behavior
     * @param holder row showing the product
     * @param position adapter position of the product
     */
    private void onDownloadEvent(DownloadResponse response, GViewHolder holder, int position) {
        // Guards against a stale position after the data list shrank or changed while the download
        // ran, and draws on the holder only while it is still bound to that position.
        if (position >= data.size())
            return;
        Product product = (Product) response.getData();
        if (!data.get(position).getDownloadId().equals(product.getDownloadId()))
            return;
        boolean isShown = holder.getAdapterPosition() == position;
        if (response.isProgress() && isShown) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(response.getProgress());
        } else if (response.isCompleted()) {
            // The returned product replaces the row so its new download state is drawn on rebind.
            data.set(position, product);
            notifyItemChanged(position);
        } else if (response.isError()) {
            if (isShown) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }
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

    public class GViewHolder extends RecyclerView.ViewHolder {

        ImageView imgVItem, imgVDownload;
        ProgressBar progressBar;
        RelativeLayout rlTriangle;

        public GViewHolder(View itemView) {
            super(itemView);

            imgVItem = itemView.findViewById(R.id.imgVItem);
            rlTriangle = itemView.findViewById(R.id.rlTriangle);
            imgVDownload = itemView.findViewById(R.id.imgVDownload);
            progressBar = itemView.findViewById(R.id.dProgressBar);
        }
    }
}
