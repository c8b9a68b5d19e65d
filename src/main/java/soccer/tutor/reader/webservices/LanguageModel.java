/*
 * Refreshes the language list from the server and applies the app language. fetchLanguages
 * replaces the stored languages on success, then calls setApplicationLanguage after every
 * completed request, so the language is reapplied from the database even when the fetch fails.
 * setApplicationLanguage prefers the signed-in user's language code over the saved default and
 * then broadcasts a language-change event.
 */
package soccer.tutor.reader.webservices;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.database.LanguageDAO;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.models.Language;
import soccer.tutor.reader.network.IApiCompletionListener;
import soccer.tutor.reader.retrofit.ApiCallback;
import soccer.tutor.reader.retrofit.ApiInterface;
import soccer.tutor.reader.retrofit.RetrofitClient;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.AppPreferences;

public class LanguageModel {

    public static void fetchLanguages(final IApiCompletionListener listener) {
        // Offline, the listener is called at once with false, so a null listener is not allowed
        // here.
        if (!AppGlobals.isOnline(false)) {
            listener.onCompletion(false, AppLabels.No_internet_connection);
            return;
        }
        ApiInterface apiService =
                RetrofitClient.getClient(true).create(ApiInterface.class);
        Call<ArrayList<Language>> call = apiService.getLanguages();
        call.enqueue(new ApiCallback<ArrayList<Language>>() {
            @Override
            public void onResult(boolean success, Response<ArrayList<Language>> response) {
                if (success && response.body() != null) {
                    // Old rows are deleted first, so the stored list is replaced, not merged.
                    LanguageDAO.deleteLanguages();
                    LanguageDAO.insertLanguages(response.body());
                    AppGlobals.sendBroadcastEvent(BroadcastEvent.LANGUAGE_LIST_DID_LOAD, null);
                }
                LanguageModel.setApplicationLanguage();
                // Success requires a non-null body, while the message is "OK" even on failure.
                listener.onCompletion(success && response.body() != null,"OK");
            }
        });
    }

    public static void setApplicationLanguage() {
        if (AppGlobals.userBasicInfo != null) {
            LanguageDAO.setDefaultValuesFromDb(AppGlobals.userBasicInfo.getLanguageCode());
        } else {
            LanguageDAO.setDefaultValuesFromDb(AppPreferences.getInstance().getDefaultLanguageCode());
        }
        AppGlobals.sendBroadcastEvent(BroadcastEvent.LANGUAGE_DID_CHANGE, null);
    }

}
