/*
 * Declares the main API's endpoints for Retrofit, which generates the implementation from these
 * annotations. Each method returns an unexecuted Call that a caller runs with execute or enqueue,
 * for example with an ApiCallback. The declared type parameter decides how the Gson converter set
 * up in RetrofitClient parses the body, and Call<Void> discards it. Paths come from ApiDetails
 * constants, and each @Path name must match its braced placeholder.
 */
package soccer.tutor.reader.retrofit;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

import soccer.tutor.reader.models.Bookmark;
import soccer.tutor.reader.models.CBPage;
import soccer.tutor.reader.models.Clipboard;
import soccer.tutor.reader.models.ConfigFlag;
import soccer.tutor.reader.models.ContentType;
import soccer.tutor.reader.models.Device;
import soccer.tutor.reader.models.FaqResult;
import soccer.tutor.reader.models.Language;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.retrofit.requests.CBPageReorderRequest;
import soccer.tutor.reader.retrofit.requests.CBReorderRequest;
import soccer.tutor.reader.retrofit.requests.FCMTokenRequest;
import soccer.tutor.reader.retrofit.requests.SendTokenResponse;
import soccer.tutor.reader.webservices.DeviceGroupResponse;

import static soccer.tutor.reader.retrofit.ApiDetails.*;

public interface ApiInterface {

    @GET(CONTENT_TYPES)
    Call<ArrayList<ContentType>> getContentType();

    @GET(GET_CONFIG_FLAGS)
    Call<ConfigFlag> getConfigFlags();

    @GET(LANGUAGES)
    Call<ArrayList<Language>> getLanguages();

    @GET(PURCHASED_PRODUCTS)
    Call<ArrayList<Product>> getPurchasedProducts();

    /**
     * The device list arrives wrapped in a DeviceGroupResponse rather than as a bare array.
     */
    @GET(GET_REGISTERED_DEVICES)
    Call<DeviceGroupResponse> getRegisteredDevices();

    /**
     * Returns the Device as the server stores it after registration.
     */
    @POST(DEVICE_REGISTER)
    Call<Device> registerDevice(@Body Device device);

    @POST(DEVICE_RENAME)
    Call<Void> renameDevice(@Body Device device);

    /**
     * deviceId fills {Id}, so device 7 is deleted at DeviceManagement/7.
     */
    @DELETE(DEVICE_DELETE)
    Call<Void> deleteDevice(@Path("Id") int deviceId);

    /**
     * The same BOOKMARKS template is used by GET, POST and PUT, each filling {UserId}.
     */
    @GET(BOOKMARKS)
    Call<ArrayList<Bookmark>> getBookmarks(@Path("UserId") long userId);

    /**
     * Returns no body, while the PUT variant returns the resulting bookmark list.
     */
    @POST(BOOKMARKS)
    Call<Void> addBookmarks(@Path("UserId") long userId, @Body List<Bookmark> bookmarkList);

    @PUT(BOOKMARKS)
    Call<ArrayList<Bookmark>> updateBookmarks(@Path("UserId") long userId, @Body List<Bookmark> bookmarkList);

    //Register fcm
    @POST(PUSH_NOTIFICATION)
    Call<SendTokenResponse> sendFCMToken(@Body FCMTokenRequest fcmTokenRequest);

    // DELETE with a request body needs @HTTP; plain @DELETE rejects @Body
    @HTTP(method = "DELETE", path = PUSH_NOTIFICATION, hasBody = true)
    Call<Void> deleteFCMToken(@Body FCMTokenRequest fcmTokenRequest);

    //Contact Us support&faq
    @Multipart
    @POST(SUPPORT)
    Call<Object> sendMessage(@Part("data") RequestBody userinfo, @Part MultipartBody.Part image);

    /**
     * Gson maps the whole FAQ payload into one FaqResult.
     */
    @GET(FAQs)
    Call<FaqResult> getFAQs();

    /**
     * Carries no id, so the server can identify the account only from the request headers.
     */
    @DELETE(ACCOUNT)
    Call<Void> deleteAccount();

    //Upload IMAGE
    @Multipart
    @POST(UPLOAD_PROFILE_IMAGE)
    Call<Object> uploadProfileImage(@Part MultipartBody.Part image);

    //ClipBoard
    @GET(CLIPBOARD)
    Call<ArrayList<Clipboard>> getClipboard(@Path("Id") int CompanyId);

    /**
     * The server's response is parsed as the created Clipboard.
     */
    @POST(CLIPBOARD_CREATE)
    Call<Clipboard> addClipboard(@Body Clipboard createClipboard);

    @PUT(CLIPBOARD_UPDATE)
    Call<Void> updateClipboard(@Body Clipboard updateClipboard);

    /**
     * Shares the CLIPBOARD template with getClipboard, where the same {Id} slot receives a company
     * id instead of a clipboard id.
     */
    @DELETE(CLIPBOARD)
    Call<Void> deleteClipboard(@Path("Id") int Id);

    /**
     * The new order of whole clipboards travels in the request body.
     */
    @POST(CLIPBOARD_REORDER)
    Call<Void> reorderClipboard(@Body CBReorderRequest clipboardReorderRequest);

    /**
     * clipboardId fills {ClipboardId}; clipboard 12 posts to Clipboard/12/ReorderPages.
     */
    @POST(CLIPBOARD_REORDER_PAGE)
    Call<Void> reorderClipboardPage(@Path("ClipboardId") int clipboardId, @Body CBPageReorderRequest cbPageReorderRequest);

    /**
     * Both ids are needed; clipboard 12, page 3 gives PUT Clipboard/12/Page/3.
     */
    @PUT(CLIPBOARD_UPDATE_PAGE)
    Call<Void> updateClipboardPage(@Path("ClipboardId") int clipboardId, @Path("ClipboardPageId") int clipboardPageId, @Body CBPage clipboardPageRequest);

    /**
     * Same path as updateClipboardPage, with DELETE instead of PUT.
     */
    @DELETE(CLIPBOARD_DELETE_PAGE)
    Call<Void> deleteClipboardPage(@Path("ClipboardId") int clipboardId, @Path("ClipboardPageId") int clipboardPageId);

    @POST(CLIPBOARD_ADD_PAGE)
    Call<CBPage> addClipboardPage(@Path("clipboardId") int clipboardId, @Body CBPage addClipboardPage);

}
