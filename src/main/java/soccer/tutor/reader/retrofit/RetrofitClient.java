/*
 * Creates Retrofit instances that parse JSON with Gson: two cached ones for the main API, split by
 * whether requests carry the user authorization, and an uncached one for any other base URL.
 * Main-API clients add fixed app and device headers through an interceptor and log full bodies
 * with authorization headers redacted. TLS hostnames are accepted only if they occur in the base
 * URL and pass the platform verifier. Static helpers convert between JSON strings, org.json
 * objects and Gson-mapped classes, returning null on empty input or parse errors.
 */
package soccer.tutor.reader.retrofit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soccer.tutor.reader.BuildConfig;
import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.utilities.Util;

/**
 * Builds Retrofit instances: shared ones for the main API and fresh ones for any other base URL.
 */
public class RetrofitClient {
    /**
     * Slot 0 holds the client without user authorization and slot 1 the one with it; each is
     * filled on first request and never replaced.
     */
    private static final Retrofit[] retrofit = new Retrofit[2];

    /**
     * One Retrofit instance is built for each isAuthRequired, on its first call; its requests
     * always carry that choice.
     */
    public static Retrofit getClient(boolean isAuthRequired) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs full request and response bodies; the two redacted headers appear masked in
        // the log.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        logging.redactHeader("api-Authorization");
        logging.redactHeader("Authorization");

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        // Lets OkHttp retry a request silently after a connection-level failure before reporting
        // an error.
        httpClient.retryOnConnectionFailure(true);

        // Adds the API key, device info and, when required, the user authorization to every request
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String authorization = "";
                // The token is read on every request, not when the client is built, so a changed
                // token applies to the cached client.
                if (isAuthRequired && ApiUtils.getAuthorization() != null) {
                    authorization = ApiUtils.getAuthorization();
                }

                // Authorization is always added, with an empty value when no auth is required or
                // no token exists.
                Request request = chain.request().newBuilder()
                        .addHeader("api-Authorization", "YOUR_API_KEY")
                        .addHeader("Accept", "text/json")
                        .addHeader("App-VersionNo", Util.getAppVersionName())
                        .addHeader("Device-Type-ID", String.valueOf(AppGlobals.deviceType.getValue()))
                        .addHeader("OS-Version", Util.getDeviceOSVersion())
                        .addHeader("Device-UDID", Util.getDeviceUDID())
                        .addHeader("Authorization", authorization)
                        .build();

                return chain.proceed(request);
            }
        });

        httpClient.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // A host not found in the base URL is rejected before the platform's standard
                // certificate-name check runs.
                return BuildConfig.API_BASE_URL.contains(hostname)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // Added after the header interceptor, so logged requests include the headers added above.
        httpClient.addInterceptor(logging);

        int index = isAuthRequired ? 1 : 0;
        // Only the first call per flag uses the builder just prepared; later calls return the
        // cached instance.
        if (retrofit[index] == null) {
            retrofit[index] = new Retrofit.Builder()
                    .baseUrl(BuildConfig.API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofit[index];
    }

    /**
     * Returns a new Retrofit on each call, with 15-second timeouts, no app headers, no scalars
     * converter and unredacted body logging.
     */
    public static Retrofit getClient(final String baseUrl) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        httpClient.readTimeout(15, TimeUnit.SECONDS);
        httpClient.writeTimeout(15, TimeUnit.SECONDS);

        httpClient.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Same substring-plus-default rule as the main client, checked against the given
                // baseUrl.
                return baseUrl.contains(hostname)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        httpClient.addInterceptor(logging);

        // Retrofit.Builder throws if baseUrl is malformed or its path lacks a trailing slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

    }

    /**
     * Returns null for empty json, a null class or a parse error; otherwise a Gson-mapped
     * instance, so "{}" with Product gives a Product with default fields.
     */
    public static Object getJsonToClassObject(String json, Class<?> classObject) {
        Object object;
        if (TextUtils.isEmpty(json) || classObject == null) {
            return null;
        }
        try {
            Gson gson = new GsonBuilder().create();
            if (classObject == null) {
                object = json;
            } else {
                object = gson.fromJson(json, classObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * Serializes with Gson and reparses as a JSONObject; returns null for null input or any
     * non-object JSON, such as an array from a List.
     */
    public static JSONObject getClassObjectToJson(Object object) {
        JSONObject jObj = null;
        if (object == null) {
            return null;
        }
        try {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(object);
            jObj = new JSONObject(json);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return jObj;
    }

    /**
     * Parses object.toString() into the given Type, such as a TypeToken list type; a null object
     * throws inside the try and yields null. Elements must be cast by the caller.
     */
    public static List<?> getJsonToArrayList(Object object, Type classObject) {
        List<?> list;
        try {
            Gson gson = new GsonBuilder().create();
            list = gson.fromJson(object.toString(), classObject);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

}
