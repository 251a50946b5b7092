/*
 * Wraps the Retrofit endpoints of MdInrApi in static methods that callers subscribe to as RxJava
 * Singles. A static block builds two service instances once, when the class is first used. One
 * converts bodies with Gson. The other encodes request bodies as BSON documents through toBsonMap,
 * and only reminders and INR results go through it. Each service gets its own OkHttpClient from
 * buildHttpClient, whose interceptors add the Authorization header to every request. Every public
 * method runs the network call on the io scheduler and delivers its result on the Android main
 * thread.
 */
package app.api;

import android.os.Build;

import com.google.gson.GsonBuilder;
import com.seltatia.mdinr.data.data_model.Address;
import com.seltatia.mdinr.data.data_model.Image;
import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.data.data_model.Insurance;
import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.data.data_model.MessageContainerModel;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.PatientModel;
import com.seltatia.mdinr.data.data_model.Reminder;
import com.seltatia.mdinr.data.data_model.ResultModel;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyOrdersResponse;
import com.seltatia.mdinr.data.data_model.SupplyReorderStatus;
import com.seltatia.mdinr.mdInrApplication;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bson.BSONObject;
import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Sends and receives JSON through Gson and serves every public method except addReminder and
     * sendInrResult.
     */
    private static final MdInrApi jsonService;
    /**
     * Used only by addReminder and sendInrResult, whose body types are the two that toBsonMap
     * maps.
     */
    private static final MdInrApi bsonService;

    static {
        jsonService = buildService(GsonConverterFactory.create(new GsonBuilder().create()));
        // Request bodies are sent as BSON documents
        bsonService = buildService(new Converter.Factory() {

            // The body comes from toBsonMap, so the declared parameter type plays no part. Any
            // object other than a Reminder or an InrResult is sent as an empty BSON document.
            private static RequestBody encodeRequestBody(Object data) {
                return RequestBody.create(MediaType.parse("application/bson"), new BasicBSONEncoder().encode(toBsonMap(data)));
            }

            // Reads the whole response into memory, which consumes the original body, and returns
            // those bytes wrapped in a new body typed application/bson.
            private static Object decodeResponseBody(ResponseBody responseBody) throws IOException {
                return ResponseBody.create(MediaType.parse("application/bson"), responseBody.bytes());
            }

            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                // The same encoder is returned whatever the body type or annotations are.
                return data -> encodeRequestBody(data);
            }

            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                return responseBody -> decodeResponseBody(responseBody);
            }
        });
    }

    public static Single<Response<Address>> addAddress(Address address) {
        return jsonService.createAddress(address).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Response<Reminder>> addReminder(Reminder reminder) {
        // The Content-Type is given explicitly as application/bson to match the body that the BSON
        // converter encodes.
        return bsonService.postReminder("application/bson", reminder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static OkHttpClient buildHttpClient() {
        // Only API level 21 exactly takes this branch. Every other level, lower or higher, uses
        // the connection specs in the else branch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 a dedicated SSL context backed by the platform's default trust store is used
            try {
                final X509TrustManager trustManager = defaultTrustManager();

                final SSLContext sslContext = SSLContext.getInstance("SSL");
                // Null key managers mean no client certificate is presented. OkHttp's
                // sslSocketFactory call below takes the same trust manager alongside the factory,
                // so both come from this one instance.
                sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
                final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // No connectionSpecs are set here, so OkHttp's default specs apply on API 21. The
                // timeouts are 40 seconds, the same as in the other branch.
                return new OkHttpClient.Builder()
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .readTimeout(40000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(40000L, TimeUnit.MILLISECONDS)
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                        .addInterceptor(chain -> attachAuthHeaderSsl(chain))
                        .build();
            } catch (Exception ex) {
                // Any failure here escapes the static block as an ExceptionInInitializerError, so
                // neither service gets built.
                throw new RuntimeException(ex);
            }
        } else {
            ConnectionSpec modernTls = ConnectionSpec.MODERN_TLS;
            ConnectionSpec tls13 = new ConnectionSpec.Builder(modernTls).tlsVersions("TLSv1.3").build();
            // Below API 29 (Q) the modern cipher suites are limited to TLS 1.2, and from Q on to
            // TLS 1.3. For example, API 26 can negotiate only TLS 1.2 and API 30 only TLS 1.3.
            // Because this is the only spec, a server without that version fails the handshake.
            ConnectionSpec spec = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? new ConnectionSpec.Builder(modernTls).tlsVersions(TlsVersion.TLS_1_2).build()
                    : tls13;

            // Interceptors run in the order they are added, so the logging interceptor logs each
            // request before attachAuthHeader adds the Authorization header.
            return new OkHttpClient.Builder()
                    .readTimeout(40000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(40000L, TimeUnit.MILLISECONDS)
                    .connectionSpecs(Collections.singletonList(spec))
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                    .addInterceptor(chain -> attachAuthHeader(chain))
                    .build();
        }
    }

    /**
     * The static block calls this twice, so each service has its own OkHttpClient, with its own
     * connection pool and dispatcher. Retrofit requires the base URL to end with a slash, so any
     * value given for the property must end with one too.
     */
    private static MdInrApi buildService(Converter.Factory converterFactory) {
        return new Retrofit.Builder()
                // The server's address is a setting, so that a run can point the app at another server.
                .baseUrl(System.getProperty("mdinr.api.baseUrl", "https://inr-api.example/inrmobile/api/"))
                .client(buildHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MdInrApi.class);
    }

    public static Single<Response<List<Address>>> fetchAddresses(boolean isActive) {
        return jsonService.getAddresses(isActive).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Response<List<ResultModel>>> fetchInrResults() {
        return jsonService.getInrResults().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Response<List<Insurance>>> fetchInsurances() {
        return jsonService.getInsurances().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both arguments become query parameters, and Retrofit leaves out any that are null.
     */
    public static Single<Response<MessageContainerModel>> fetchMessages(String stringCategory, String token) {
        return jsonService.getMessages(stringCategory, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Response<List<Order>>> fetchSupplyOrders() {
        return jsonService.getSupplyOrders().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Response<ArrayList<PatientModel>>> fetchPatients() {
        // Sent as the mailboxContent query value.
        final String UNREAD_ITEMS_COUNT = "UnreadCountsOnly";
        return jsonService.getPatients(UNREAD_ITEMS_COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This call emits the model itself rather than a Response. A non-2xx reply therefore arrives
     * as an HttpException error, with no Response to inspect.
     */
    public static Single<SupplyReorderStatus> fetchSupplyReorderStatus() {
        return jsonService.getSupplyReorderStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passing a null KeyStore makes the factory use the platform's default trust store. The first
     * X509 manager found is returned.
     */
    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Reads the authorization from the application at request time, so changed credentials apply
     * to the next call without rebuilding the client. header() replaces any Authorization header
     * already on the request.
     */
    private static okhttp3.Response attachAuthHeaderSsl(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request authRequest = originalRequest.newBuilder().header("Authorization", mdInrApplication.getInstance().getAuthorization()).method(originalRequest.method(), originalRequest.body()).build();
        return chain.proceed(authRequest);
    }

    /**
     * Does the same as attachAuthHeaderSsl, but is installed on the clients built for every API
     * level except 21.
     */
    private static okhttp3.Response attachAuthHeader(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request authRequest = originalRequest.newBuilder().header("Authorization", mdInrApplication.getInstance().getAuthorization()).method(originalRequest.method(), originalRequest.body()).build();
        return chain.proceed(authRequest);
    }

    public static Single<Response<Message>> sendMessage(Message message) {
        return jsonService.postMessage(message).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only Reminder and InrResult are mapped to BSON field names, and for any other type the
     * document stays empty. The early returns still keep the text fields already put in place.
     */
    private static BSONObject toBsonMap(Object data) {
        BSONObject bsonMap = new BasicBSONObject();

        if (data instanceof Reminder) {
            Reminder reminder = (Reminder) data;
            bsonMap.put("ReminderGroupName", reminder.getGroupName());
            bsonMap.put("PatientId", reminder.getPatientId());
            bsonMap.put("ReminderText", reminder.getText());

            List<Image> images = reminder.getImages();
            // A null image list sends the reminder without an Images field.
            if (images == null) return bsonMap;

            // Only the first image is encoded, and get(0) needs a non-empty list. A reminder with
            // two images still sends an Images array of one element.
            Image image = images.get(0);
            if (image == null) return bsonMap;

            BSONObject imageMap = imageToBsonMap(image);
            bsonMap.put("Images", Collections.singletonList(imageMap));
        } else if (data instanceof InrResult) {
            InrResult inrResult = (InrResult) data;
            bsonMap.put("PatientId", inrResult.patientId);
            bsonMap.put("InrResultValue", inrResult.inrResultValue);
            bsonMap.put("TestDateUtc", inrResult.testDateUtc);
            bsonMap.put("AcquisitionMethodId", inrResult.acquisitionMethodId);

            // The result image is a single nested document, whereas a reminder's Images field is
            // an array.
            Image image = inrResult.inrResultImage;
            if (image == null) return bsonMap;

            BSONObject imageMap = imageToBsonMap(image);
            bsonMap.put("InrResultImage", imageMap);
        }

        return bsonMap;
    }

    /**
     * Reminder and result documents use the same four image field names.
     */
    private static BSONObject imageToBsonMap(Image image) {
        BSONObject bsonMap = new BasicBSONObject();
        bsonMap.put("ImageName", image.imageName);
        bsonMap.put("ImageDescription", image.imageDescription);
        bsonMap.put("ImageData", image.imageData);
        bsonMap.put("ImageSize", image.imageSize);

        return bsonMap;
    }

    public static Single<Response<InrResult>> sendInrResult(InrResult inrResult, boolean enforceAlerts) {
        // enforceAlerts goes in the query string, not in the BSON body.
        return bsonService.postInrResult("application/bson", inrResult, enforceAlerts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Response<SupplyOrdersResponse>> sendSupplyOrder(boolean isPatientCorrection, ShippingAddress shippingAddress) {
        return jsonService.postSupplyOrder(isPatientCorrection, shippingAddress).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<Response<Address>> sendAddress(Address address) {
        return jsonService.saveAddress(address).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * messageId is unboxed when the interface method is called, so a null id throws
     * NullPointerException at once rather than on subscription.
     */
    public static Single<Message> updateMessageStatus(Integer messageId, int messageStatusId) {
        return jsonService.updateMessageStatus(messageId,messageStatusId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
