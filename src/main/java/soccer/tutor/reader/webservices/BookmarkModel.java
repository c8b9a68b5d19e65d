/*
 * Keeps the local bookmark table and the server in step for the logged-in user through
 * asynchronous Retrofit calls. syncBookmark first pulls the server list into BookmarkDAO. Only if
 * that succeeds does it push local pending additions and pending updates, which
 * getPendingBookmarks selects by its flag. Every method returns without a request and without
 * calling its listener when no user is logged in, and add and update do the same when nothing is
 * pending.
 */
package soccer.tutor.reader.webservices;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.database.BookmarkDAO;
import soccer.tutor.reader.models.Bookmark;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppPreferences;

public class BookmarkModel {

    /**
     * Holds the one outstanding update request so that a newer update can cancel it; only
     * updateBookmarks reads or writes it.
     */
    private static Call<ArrayList<Bookmark>> updateApiCall;

    public interface IOnCompletionListener {
        void onCompletion(boolean success);
    }


    public static void fetchBookmarks(final IOnCompletionListener listener) {
        if (!AppGlobals.isLoggedIn) {
            return;
        }

        long userId = AppPreferences.getInstance().getUserId();
        ApiInterface apiService = RetrofitClient.getClient(true).create(ApiInterface.class);
        Call<ArrayList<Bookmark>> call = apiService.getBookmarks(userId);
        call.enqueue(new ApiCallback<ArrayList<Bookmark>>() {
            @Override
            public void onResult(boolean success, Response<ArrayList<Bookmark>> response) {
                // The server list is written into the local table; the listener hears success even
                // when the body was empty.
                if (success && response.body() != null) {
                    BookmarkDAO.insertBookmark(response.body());
                }
                if (listener != null) {
                    listener.onCompletion(success);
                }
            }
        });
    }

    public static void updateBookmarks(final IOnCompletionListener listener) {
        if (!AppGlobals.isLoggedIn) {
            return;
        }
        List<Bookmark> bookmarks = BookmarkDAO.getPendingBookmarks(false);
        if (bookmarks.size() == 0) {
            return;
        }
        // Cancelling the earlier call before starting a new one leaves only the latest pending set
        // in flight.
        if (updateApiCall != null) {
            updateApiCall.cancel();
            updateApiCall = null;
        }
        ApiInterface apiService = RetrofitClient.getClient(true).create(ApiInterface.class);

        updateApiCall = apiService.updateBookmarks(AppPreferences.getInstance().getUserId(), bookmarks);
        updateApiCall.enqueue(new ApiCallback<ArrayList<Bookmark>>() {
            @Override
            public void onResult(boolean success, Response<ArrayList<Bookmark>> response) {
                if (success && response.body() != null) {
                    BookmarkDAO.insertBookmark(response.body());
                } else if (response.code() == 404) {
                    ArrayList<Bookmark> missing = null;
                    try {
                        missing = (ArrayList<Bookmark>) ApiUtils.getJsonToArrayList(response.errorBody().string(), new TypeToken<ArrayList<Bookmark>>() {}.getType());
                    } catch (IOException ignored) {
                    }
                    if (missing != null) {
                        BookmarkDAO.updateRecordIds(missing);
                    }
                }
                if (listener != null) {
                    listener.onCompletion(success);
                }
            }
        });
    }

    public static void addBookmarks(final IOnCompletionListener listener) {
        if (!AppGlobals.isLoggedIn) {
            return;
        }
        // getPendingBookmarks(true) selects the set to add; updateBookmarks passes false for the
        // set to update.
        List<Bookmark> bookmarks = BookmarkDAO.getPendingBookmarks(true);
        if (bookmarks.size() == 0) {
            return;
        }
        ApiInterface apiService = RetrofitClient.getClient(true).create(ApiInterface.class);

        Call<Void> call = apiService.addBookmarks(AppPreferences.getInstance().getUserId(), bookmarks);
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onResult(boolean success, Response<Void> response) {
                if (listener != null) {
                    listener.onCompletion(success);
                }
                // A successful add triggers a fresh fetch with no listener so the local table
                // takes the server copy; the caller's listener has already been called before that
                // refresh.
                if (success) {
                    BookmarkModel.fetchBookmarks(null);
                }
            }
        });
    }

    /**
     * Add and update are both enqueued after the fetch succeeds, so they run side by side, not one
     * after the other.
     */
    public static void syncBookmark() {
        fetchBookmarks(new IOnCompletionListener() {
            @Override
            public void onCompletion(boolean success) {
                if (success) {
                    BookmarkModel.addBookmarks(null);
                    BookmarkModel.updateBookmarks(null);
                }
            }
        });
    }


}
