/*
 * Runs account requests on a background thread and reports each outcome to a listener. Each static
 * starter builds a new task, sets the listener, a tag naming the operation and sometimes the
 * remember-login flag, then calls execute with at most one string argument. doInBackground picks
 * the request by tag. For account get, create and update, handleUserDetail copies the returned
 * user into preferences, globals and the database before onPostExecute runs on the main thread.
 * Account deletion instead uses a separate Retrofit call.
 */
package soccer.tutor.reader.webservices;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Call;
import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.database.BookmarkDAO;
import soccer.tutor.reader.database.UserDAO;
import soccer.tutor.reader.models.Country;
import soccer.tutor.reader.models.User;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.network.NetworkMgr;
import soccer.tutor.reader.network.NetworkResponse;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppPreferences;
import soccer.tutor.reader.utilities.NetworkUtils;
import soccer.tutor.reader.utilities.Util;

public class AccountService extends AsyncTask<String, Void, NetworkResponse>
{
    private IApiCompletionListener listener;
    /**
     * Passed to setRememberLoggedInUser after a successful account response; createUserAccount
     * never sets it, so it stays false there.
     */
    private boolean isSave;
    /**
     * Chooses the branch in doInBackground and is handed to getApiMessage to build the result
     * message, so it must be set before execute.
     */
    private String tag;

    /**
     * Sends an authorized GET with no arguments; isSave decides whether the login is remembered if
     * the fetch succeeds.
     */
    public static void fetchUserDetail(boolean isSave, final IApiCompletionListener listener)
    {
        AccountService getUserDetailTask = new AccountService();
        getUserDetailTask.isSave = isSave;
        getUserDetailTask.listener = listener;
        getUserDetailTask.tag = ApiUtils.TAG_ACCOUNT_GET;
        getUserDetailTask.execute();
    }

    /**
     * The JSON body goes in params[0] of a POST sent with no credentials.
     */
    public static void createUserAccount(String jsonObject, final IApiCompletionListener listener)
    {
        AccountService getUserDetailTask = new AccountService();
        getUserDetailTask.listener = listener;
        getUserDetailTask.tag = ApiUtils.TAG_ACCOUNT_POST;
        getUserDetailTask.execute(jsonObject);
    }

    /**
     * The email is URL-encoded as UTF-8 into the Username query parameter; the response is not
     * passed to handleUserDetail.
     */
    public static void recoverPassword(String emailId, final IApiCompletionListener listener)
    {
        AccountService getUserDetailTask = new AccountService();
        getUserDetailTask.listener = listener;
        getUserDetailTask.tag = ApiUtils.TAG_RECOVER_PASSWORD;
        getUserDetailTask.execute(emailId);
    }

    /**
     * isSave is forced to true, so a successful update always remembers the login.
     */
    public static void updateUserDetails(String jsonObject, final IApiCompletionListener listener)
    {
        AccountService mUserUpdateTask = new AccountService();
        mUserUpdateTask.isSave = true;
        mUserUpdateTask.listener = listener;
        mUserUpdateTask.tag = ApiUtils.TAG_ACCOUNT_PUT;
        mUserUpdateTask.execute(jsonObject);
    }

    /**
     * Fetches only while the global country list is empty; otherwise the listener gets true and
     * "ok" at once on the caller's thread. Because parsed countries are appended rather than
     * swapped in, a call after a successful fetch skips the request.
     */
    public static void fetchCountries( final IApiCompletionListener listener)
    {
        AccountService mTask = new AccountService();
        mTask.listener = listener;
        mTask.tag = ApiUtils.TAG_COUNTRY_LIST;
        if(AppGlobals.countryList.size()==0)
        {
            mTask.execute();
        }
        else
        {
            listener.onCompletion(true, "ok");
        }

    }

    @Override
    protected NetworkResponse doInBackground(String... params) {
        NetworkResponse response = null;
        // With no connection, no request is made and a response with status 0 is built, so the
        // message lookup below still has a code.
        if(NetworkUtils.isConnected())
        {
            try
            {
                if(tag.equals(ApiUtils.TAG_RECOVER_PASSWORD))
                {
                    response = NetworkMgr.httpGet(ApiUtils.RECOVER_PASSWORD+"Username="+URLEncoder.encode(params[0], "UTF-8"),null);
                }
                else if(tag.equals(ApiUtils.TAG_ACCOUNT_GET))
                {
                    String credentials = ApiUtils.getAuthorization();
                    response = NetworkMgr.httpGet(ApiUtils.ACCOUNT,credentials);
                    // handleUserDetail runs here on the background thread, so saved state is
                    // updated before onPostExecute notifies the listener.
                    handleUserDetail(response);
                }
                else if(tag.equals(ApiUtils.TAG_ACCOUNT_POST))
                {
                    response = NetworkMgr.httpPost(ApiUtils.ACCOUNT, params[0], null);
                    handleUserDetail(response);
                }
                else if(tag.equals(ApiUtils.TAG_ACCOUNT_PUT))
                {
                    String credentials = ApiUtils.getAuthorization();
                    response = NetworkMgr.httpPut(ApiUtils.ACCOUNT, params[0], credentials);
                    handleUserDetail(response);
                }
                else if(tag.equals(ApiUtils.TAG_COUNTRY_LIST))
                {
                    response = NetworkMgr.httpGet(ApiUtils.GET_COUNTRIES,null);
                    if(response.isSuccess())
                    {
                        Type collection = new TypeToken<Collection<Country>>(){}.getType();
                        // The countries are appended to the shared global list, not swapped in.
                        AppGlobals.countryList.addAll((ArrayList<Country>)ApiUtils.getJsonToArrayList(response.getResponse(),collection));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            response = new NetworkResponse();
            response.setStatusCode(0);
        }
        // The message comes from the status code and tag together, so the offline case also ends
        // with a message the listener can show.
        response.setMessage(ApiUtils.getApiMessage(response.getStatusCode(),tag));
        return response;
    }


    @Override
    protected void onPostExecute(NetworkResponse response)
    {
        super.onPostExecute(response);
        // Status 524 is also shown as a toast on the main thread, on top of being passed to the
        // listener.
        if(response.getStatusCode()==524)
        {
            Util.showToastMessage(response.getMessage());
        }
        // A null listener is tolerated here, unlike fetchCountries, which calls it directly.
        if(listener!=null)
            listener.onCompletion(response.isSuccess(),response.getMessage());
    }

    /**
     * On success it parses the body as a User. It writes the id, remember flag, email and password
     * to preferences and sets navigateTo and the logged-in flag in globals. It then stores the
     * user in the database and calls BookmarkDAO.updateUserIds. On a failed status it clears the
     * saved id, email and password and marks the user logged out, so a failed get, create or
     * update also logs the user out locally.
     */
    private void handleUserDetail(NetworkResponse response)
    {
        try
        {
            if(response.isSuccess())
            {
                User mItem = (User) ApiUtils.getJsonToClassObject(response.getResponse(), User.class);
                AppPreferences.getInstance().setUserId(mItem.getId().intValue());
                AppPreferences.getInstance().setRememberLoggedInUser(isSave);
                AppGlobals.navigateTo = mItem.getNavigateTo();
                AppPreferences.getInstance().setUserEmailId(mItem.getBasicInfo().getUsername());
                AppPreferences.getInstance().setPassword(mItem.getBasicInfo().getPassword());
                AppGlobals.isLoggedIn=true;
                UserDAO.insertData(mItem);
                UserDAO.setUserData(mItem.getId().intValue());
                BookmarkDAO.updateUserIds();
            }
            else
            {
                //update currently saved details
                AppPreferences.getInstance().setUserId(0L);
                AppPreferences.getInstance().setUserEmailId(null);
                AppPreferences.getInstance().setPassword(null);
                AppGlobals.isLoggedIn=false;
                AppGlobals.navigateTo = 0;
            }
        }
        catch (Exception e)
        {
            // A parse or database error is only printed; anything written before the throw stays
            // written.
            e.printStackTrace();
        }
    }

    /**
     * Uses a Retrofit call rather than this task and passes response.message() as the listener
     * message; the listener must not be null.
     */
    public static void deleteAccount(final IApiCompletionListener listener){
        ApiInterface apiService =
                RetrofitClient.getClient(true).create(ApiInterface.class);
        Call<Void> call = apiService.deleteAccount();
        call.enqueue(new ApiCallback<Void>()
        {
            @Override
            public void onResult(boolean success, Response<Void> response) {
                listener.onCompletion(success,response.message());
            }
        });

    }
}
