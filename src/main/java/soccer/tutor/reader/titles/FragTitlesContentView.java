/*
 * Shows products in a RecyclerView, either as a linear list or as a grid depending on a stored
 * preference. The products are chosen by category and section, or are popular products when no
 * category id is set. setTitlesContentData loads products from ProductDAO into one shared list and
 * rebuilds the adapter through setContentListView. searchProduct replaces that list's contents and
 * only notifies the current adapter. The filter values are static fields, so a recreated view
 * reloads using the last values set. Tapping an item opens a video or book activity with the
 * product passed as an extra, and download broadcasts redraw the attached adapter.
 */
package soccer.tutor.reader.titles;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

import soccer.tutor.reader.R;
import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.interfaces.IItemClickListener;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.normal.NormalBookActivity;
import soccer.tutor.reader.normal.NormalVideoActivity;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.Constants;
import soccer.tutor.reader.utilities.Util;
import soccer.tutor.reader.widget.BaseFragment;

public class FragTitlesContentView extends BaseFragment implements IItemClickListener{

    private View view;
    private TextView tvNoRecordFound;
    private RecyclerView recyclerView;

    /**
     * Static, so these values are shared by every instance and outlive the fragment; before any
     * call to setTitlesContentData they are 0 and null.
     */
    private static int sectionId, categoryId, contentType;
    private static String langCode;
    private ArrayList<Product> products = new ArrayList<>();
    private TitlesGridAdapter rGridAdapter;
    private TitlesListAdapter rListAdapter;

    public FragTitlesContentView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cv_titles_content_view, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        tvNoRecordFound = view.findViewById(R.id.tvNoRecordFound);
        recyclerView = view.findViewById(R.id.recyclerView);

        tvNoRecordFound.setText(AppLabels.no_records_found);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setHasFixedSize(true);
        // Loads only when no adapter is attached, using the stored static values; on a first load,
        // categoryId 0 sends the query to popular products for content type 0.
        if(recyclerView.getAdapter() == null) {
            setTitlesContentData(sectionId, categoryId, contentType, langCode);
        }
    }

    public void setTitlesContentData(int sectionId, int categoryId, int contentType, String langCode) {
        this.sectionId = sectionId;
        this.categoryId = categoryId;
        this.contentType = contentType;
        this.langCode = langCode;

        products.clear();
        // A category id of zero or less selects the popular-products query, which ignores
        // sectionId.
        if(categoryId > 0) {
            products.addAll(ProductDAO.getCategoryProducts(this.categoryId, this.sectionId, this.langCode));
        }
        else {
            products.addAll(ProductDAO.getPopularProducts(this.contentType, this.langCode));
        }

        setContentListView();
    }

    public void setContentListView() {
        // Returns early if this is called before onCreateView; the list is still filled, and
        // initialize later repeats the load with the same stored values.
        if(recyclerView == null) return;

        try {
            // The unused adapter reference is nulled so that searchProduct and onBroadcastReceive
            // notify only the adapter now attached.
            recyclerView.setAdapter(null);
            if(AppPreferences.getInstance().isListView()) {
                rGridAdapter = null;
                setGLayoutManager();
                rListAdapter = new TitlesListAdapter(view.getContext(), products, this);
                recyclerView.setAdapter(rListAdapter);
            }
            else {
                rListAdapter = null;
                setGLayoutManager();
                rGridAdapter = new TitlesGridAdapter(view.getContext(), products, this);
                recyclerView.setAdapter(rGridAdapter);
            }

            tvNoRecordFound.setVisibility(products.size() > 0 ? View.GONE : View.VISIBLE);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the layout manager so the grid column count follows the new screen width, for
     * example after a rotation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setGLayoutManager();
    }

    private void setGLayoutManager() {
        if (AppPreferences.getInstance().isListView()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        else {
            // Integer division floors the result: a width of 1080 with images 300 wide gives 3
            // columns, and a width of 250 gives 0, which max raises to 1.
            int column = Math.max(1, (Util.getDeviceWidth() / Util.getImageSize().getWidth()));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        }
    }

    @Override
    public void onItemClick(View view, Object product, int position) {
        Product clickedProduct = (Product) product;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // content type 2 is video, 1 is book
        if(clickedProduct.getContentType() == Constants.CONTENT_TYPE_VIDEO)
        {
            intent.setClass(view.getContext(), NormalVideoActivity.class);
        }
        else if(clickedProduct.getContentType() == Constants.CONTENT_TYPE_BOOK)
        {
            intent.setClass(view.getContext(), NormalBookActivity.class);
        }
        // The position is set on the product before it is serialized into the extra under the key
        // "Serializable".
        clickedProduct.setPosition(position);
        intent.putExtra("Serializable", clickedProduct);
        startActivity(intent);
    }

    public void searchProduct(String searchText){
        // Empty text leaves the current list unchanged. Because the adapter holds this same list,
        // clearing and refilling it needs only a notify, not a new adapter. The query uses
        // sectionId and contentType but not categoryId or langCode.
        if(searchText.length() > 0){
            products.clear();
            products.addAll(ProductDAO.getSearchedProducts(this.sectionId, this.contentType, searchText));
            if(AppPreferences.getInstance().isListView() && rListAdapter != null)
                rListAdapter.notifyDataSetChanged();
            else if(rGridAdapter != null)
                rGridAdapter.notifyDataSetChanged();

            if(tvNoRecordFound != null){
                tvNoRecordFound.setVisibility(products.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void onBroadcastReceive(BroadcastEvent event, Object msgObject) {
        // Only download start and completion events redraw rows; all other events are ignored.
        if (event == BroadcastEvent.DOWNLOAD_STARTED || event == BroadcastEvent.DOWNLOAD_COMPLETED) {
            if(rGridAdapter != null){
                rGridAdapter.notifyDataSetChanged();
            }
            else if(rListAdapter != null){
                rListAdapter.notifyDataSetChanged();
            }
        }
    }

}
