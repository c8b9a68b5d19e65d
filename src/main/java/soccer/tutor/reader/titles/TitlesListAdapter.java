/*
 * Shows a list of products as rows, each with a thumbnail, a title, a short description and one
 * action button, and keeps each row in step with downloads running in DownloadManager.
 * onBindViewHolder first puts every recycled view back to its defaults. It then sets the button's
 * text, tint and tag from the product's content type and downloaded state. The button's click
 * handler reads that tag to open the reader, start a download or pass the tap to the listener.
 * Download events come back through checkForDownload into onDownloadEvent. That method either
 * moves the row's progress bar in place or puts the updated Product into the list and calls
 * notifyItemChanged so the row is bound again.
 */
package soccer.tutor.reader.titles;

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

import androidx.core.content.ContextCompat;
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
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;

public class TitlesListAdapter extends RecyclerView.Adapter<TitlesListAdapter.LViewHolder> {

    private Context context;
    private IItemClickListener itemClickListener;
    /**
     * The constructor stores the caller's list itself, not a copy. onDownloadEvent replaces
     * entries in it by index, and getItemCount and getItemAt read it live.
     */
    private ArrayList<Product> data;
    /**
     * The three tag values are stored on btnRead during binding and compared with equals in its
     * click handler to choose the action.
     */
    private String TAG_OPEN_BOOK = "open_book";
    private String TAG_OPEN_VIDEO = "open_video";
    private String TAG_DOWNLOAD = "download";

    public TitlesListAdapter(Context context, ArrayList<Product> data, IItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        this.data = data;
    }

    @Override
    public LViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_product_list_row, parent, false);
        return new LViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LViewHolder holder, final int position) {

        final Product product = data.get(position);
        // Stores the row index on the product each time it is bound, so the value follows the
        // product's current place in the list.
        product.setPosition(position);

        ThumbSize imageSize = Util.getImageSize();
        // These are FrameLayout params, which only fit an image view whose parent is a
        // FrameLayout.
        holder.imgVItem.setLayoutParams(new FrameLayout.LayoutParams(imageSize.getWidth(), imageSize.getHeight()));

        Util.loadImage(holder.imgVItem, product.getImageURL(), R.drawable.ic_book);
        holder.txtLVTitle.setText(product.getTitle());
        holder.txtShortDesc.setText(product.getShortDesc());

        // Holders are recycled, so the button first goes back to its defaults: visible, Sample,
        // primary tint and no tag. Without this reset, a row would keep the text or tag of the
        // product it showed before.
        holder.btnRead.setVisibility(View.VISIBLE);
        holder.btnRead.setText(AppLabels.sample);
        holder.btnRead.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimary));
        holder.btnRead.setTag(null);

        // A book that is not downloaded gets Sample and the download tag. Once it is downloaded,
        // it gets Read, its own tint and the open-book tag.
        if (product.getContentType() == Constants.CONTENT_TYPE_BOOK) {
            holder.btnRead.setText(AppLabels.sample);
            holder.btnRead.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorPrimary));
            holder.btnRead.setTag(TAG_DOWNLOAD);

            if (product.isDownloaded()) {
                holder.btnRead.setText(AppLabels.read);
                holder.btnRead.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.read_button_default_color));
                holder.btnRead.setTag(TAG_OPEN_BOOK);
            }
        }
        // The downloaded-marker triangle is hidden unless the product is a downloaded video.
        holder.rlTriangle.setVisibility(View.GONE);
        if (product.getContentType() == Constants.CONTENT_TYPE_VIDEO) {
            // A video always gets the open-video tag and keeps the Sample text set above, so its
            // button never starts a download from this adapter.
            holder.btnRead.setTag(TAG_OPEN_VIDEO);
            if (product.isDownloaded()) {
                holder.rlTriangle.setVisibility(View.VISIBLE);
                holder.imgVDownload.setImageResource(R.drawable.ic_downloaded);
            }
        }

        // Only a download that is still running shows the bar again.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.setProgress(0);

        // Rebinding a row whose download is already running attaches a listener for this holder,
        // so progress keeps reaching the bar after scrolling.
        if (DownloadManager.isDownloading(product.getDownloadId())) {
            holder.progressBar.setVisibility(View.VISIBLE);
            checkForDownload(product, holder, position);
        }

        // Both listeners capture this bind's product, holder and position. They are replaced on
        // every bind, so a recycled row never acts on the product it showed before.
        holder.btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getTag() is null on a row whose content type is neither 1 nor 2, so a tap there
                // does nothing.
                if (TAG_OPEN_BOOK.equals(view.getTag())) {
                    Util.openReader(product);
                } else if (TAG_DOWNLOAD.equals(view.getTag())) {
                    checkForDownload(product, holder, position);
                } else if (TAG_OPEN_VIDEO.equals(view.getTag())) {
                    itemClickListener.onItemClick(view, product, position);
                }
            }
        });

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, product, position);
            }
        });
    }

    /**
     * Starts or rejoins a download through DownloadManager. Every event comes back through
     * onDownloadEvent with the holder and position captured here; onDownloadEvent checks that
     * they still show this product.
     */
    private void checkForDownload(Product product, final LViewHolder holder, final int position) {

        DownloadManager.download(product)
                .start(new DownloadListener() {
                    @Override
                    public void onDownload(DownloadResponse response) {
                        onDownloadEvent(response, holder, position);
                    }
                });
    }

    /**
     * Handles one DownloadResponse. Progress only moves the bar of a row that is still shown.
     * Completion, error and cancel each write the returned Product into the list and call
     * notifyItemChanged, so onBindViewHolder redraws the button from the new downloaded state.
     * Example: a book at position 4 completes, data[4] becomes the updated product, and its row
     * rebinds showing Read.
     */
    private void onDownloadEvent(DownloadResponse response, LViewHolder holder, int position) {

        // The list may have shrunk or changed since the download started. An event whose position
        // no longer holds the product is dropped, so set() below cannot throw or overwrite another
        // product.
        if (position >= data.size()) {
            return;
        }

        // The event carries an updated Product.
        Product product = (Product) response.getData();
        if (!this.data.get(position).getDownloadId().equals(product.getDownloadId())) {
            return;
        }
        // The holder may since have been recycled for another product; its bar is then left alone.
        boolean isShown = holder.getAdapterPosition() == position;

        if (response.isProgress() && isShown) {

            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(response.getProgress());

        } else if (response.isCompleted()) {

            // No isShown check is needed here, because notifyItemChanged rebinds whichever holder
            // now shows this position.
            this.data.set(position, product);
            notifyItemChanged(position);

        } else if (response.isError()) {

            if (isShown) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }

            this.data.set(position, product);
            notifyItemChanged(position);

            // The toast appears even when the row is off screen.
            Util.showToastMessage(response.getMessage());

        } else if (response.isCanceled()) {

            if (isShown) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }

            this.data.set(position, product);
            notifyItemChanged(position);
        }
    }

    /**
     * Reads straight from the shared list. An index outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public Product getItemAt(int position) {
        return this.data.get(position);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter. Its views are
     * looked up once per inflated row, so binding never searches the layout again.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {

        TextView txtLVTitle;
        TextView txtShortDesc;
        MaterialButton btnRead;
        ImageView imgVItem;
        RelativeLayout rlTriangle;
        ImageView imgVDownload;
        LinearLayout llRoot;
        ProgressBar progressBar;

        public LViewHolder(View view) {
            super(view);
            txtLVTitle = view.findViewById(R.id.txtLVTitle);
            txtShortDesc = view.findViewById(R.id.txtShortDesc);
            btnRead = view.findViewById(R.id.btnRead);
            imgVItem = view.findViewById(R.id.imgVItem);
            rlTriangle = view.findViewById(R.id.rlTriangle);
            imgVDownload = view.findViewById(R.id.imgVDownload);
            llRoot = view.findViewById(R.id.llRoot);
            progressBar = view.findViewById(R.id.dProgressBar);
        }
    }
}
