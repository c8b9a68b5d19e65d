/*
 * Shows a list of clipboard page thumbnails that can only be tapped, with no selection, edit mode
 * or reordering. Each row loads the page's thumbnail file into a fixed-size image with a cycling
 * placeholder colour, tags it CLICK and passes taps to an IItemClickListener with the page and its
 * bind-time position. The constructor is package-private, so the adapter can only be created
 * inside this package.
 */
package soccer.tutor.reader.clipboard;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.ThumbSize;
import soccer.tutor.reader.utilities.Util;

public class CBPageHListAdapter extends RecyclerView.Adapter<CBPageHListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference and only read here.
     */
    private ArrayList<CBPage> pages;
    private IItemClickListener itemClickListener;

    CBPageHListAdapter(Context context, ArrayList<CBPage>pages, IItemClickListener listener){
        itemClickListener =listener;
        this.mContext=context;
        this.pages = pages;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_cb_page_grid, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        final CBPage page = pages.get(i);
        GenericDraweeHierarchy hierarchy = myViewHolder.ivPage.getHierarchy();
        // Placeholders cycle through the first three colours by index; for example, index 5 uses
        // entry 2. The colour list must hold at least three entries.
        hierarchy.setPlaceholderImage(Util.getPlaceholderColorList().get(i%3));
        ThumbSize thumbSize = Util.getImageSize();
        // Unlike CBPageGridAdapter, the fixed thumbnail size is applied to the image view itself,
        // not to flContainer.
        myViewHolder.ivPage.setLayoutParams(new FrameLayout.LayoutParams(
                thumbSize.getWidth(),
                thumbSize.getHeight()
        ));
        Uri imgUri=getPageImagePath(page);
        myViewHolder.ivPage.setImageURI(imgUri);
        // The CLICK tag lets a shared listener tell this plain open apart from the grid's
        // SELECTION and DELETE taps.
        myViewHolder.ivPage.setTag(CBActions.CLICK);
        myViewHolder.ivPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bind-time index i is passed on; this adapter never reorders its list.
                itemClickListener.onItemClick(view,page,i);
            }
        });
    }

    /**
     * The thumbnail is read from the local file path stored on the page.
     */
    private Uri getPageImagePath(CBPage page) {
        Uri imageUri = Uri.fromFile(new File(page.getImageThumb()));
        return imageUri;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivPage;
        private FrameLayout flContainer;
        public  MyViewHolder(View view){
            super(view);
            ivPage=view.findViewById(R.id.ivPage);
            flContainer = view.findViewById(R.id.flContainer);
        }
    }
}
