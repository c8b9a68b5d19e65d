/*
 * Loads either the user's purchased products or the popular products on a background thread and
 * stores them with ProductDAO. The static starters set isPopular before execute, and for popular
 * products also a language code and content type 0. doInBackground picks the request from
 * isPopular and tags stored rows with contentClass 0 for purchased or 1 for popular. onPostExecute
 * then notifies the listener.
 */
package soccer.tutor.reader.webservices;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import soccer.tutor.reader.database.ProductDAO;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.network.NetworkMgr;
import soccer.tutor.reader.network.NetworkResponse;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;

public class ProductService extends AsyncTask<Void, Void, NetworkResponse> {
    private boolean isPopular = false;
    private IApiCompletionListener listener;
    /**
     * Set to 0 by fetchPopularProducts and sent as the oType query value for popular products.
     */
    private int contentType;
    /**
     * Set in doInBackground from isPopular and passed on to insertProducts.
     */
    private int contentClass;
    private String languageCode;

    public static void fetchPurchasedProducts(final IApiCompletionListener listener) {
        ProductService getUserDetailTask = new ProductService();
        getUserDetailTask.listener = listener;
        getUserDetailTask.isPopular = false;
        getUserDetailTask.execute();
    }

    public static void fetchPopularProducts(String languageCode, final IApiCompletionListener listener) {
        ProductService getUserDetailTask = new ProductService();
        getUserDetailTask.listener = listener;
        getUserDetailTask.contentType = 0;
        getUserDetailTask.isPopular = true;
        getUserDetailTask.languageCode = languageCode;
        getUserDetailTask.execute();
    }

    @Override
    protected NetworkResponse doInBackground(Void... params) {
        NetworkResponse response = null;
        try {
            if (NetworkUtils.isConnected()) {
                if (isPopular) {
                    contentClass = 1;
                    // For language code en the popular endpoint is followed by oType=0&, then the
                    // value of ProductDAO.LANGUAGE_CODE, "=" and en; no credentials are sent.
                    response = NetworkMgr.httpGet(ApiUtils.GET_POPULAR_PRODUCTS + "oType=" + contentType + "&" + ProductDAO.LANGUAGE_CODE + "=" + languageCode, null);
                } else {
                    contentClass = 0;
                    String credentials = ApiUtils.getAuthorization();
                    // Purchased products need the authorization value, unlike popular ones.
                    response = NetworkMgr.httpGet(ApiUtils.GET_PURCHASED_PRODUCTS, credentials);
                }
                if (response.isSuccess()) {
                    Type collection = new TypeToken<Collection<Product>>() {
                    }.getType();
                    ProductDAO.insertProducts((ArrayList<Product>) ApiUtils.getJsonToArrayList(response.getResponse(), collection), contentClass, isPopular);
                }
            } else {
                // Offline, a status 0 response carries the no-connection label; unlike
                // SectionService, status 0 is not shown as a toast here.
                response = new NetworkResponse();
                response.setStatusCode(0);
                response.setMessage( AppLabels.No_internet_connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(NetworkResponse response) {
        super.onPostExecute(response);
        if(response.getStatusCode()==524)
        {
            Util.showToastMessage(response.getMessage());
        }
        // The listener always gets true and "ok", whatever the response held, and it must not be
        // null.
        listener.onCompletion(true, "ok");

    }

}
