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

import db.a0_2;
import db.b0_2;
import db.c0_2;
import db.e0_2;
import db.t_2;
import db.u_2;
import db.w_2;
import db.z_2;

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

import t6.g_2;

import t9.j_2;

import xb.d_2;
import xb.o_2;
import xb.p_2;

public class ApiClient {
    private static final MdInrApi jsonService;
    private static final MdInrApi bsonService;

    static {
        // Both services are built when the class loads, each with its own HTTP client. If building
        // the client throws, class initialisation fails and every later use of ApiClient fails
        // too.
        jsonService = buildService(yb.a_2.d(new GsonBuilder().create()));
        // Request bodies are sent as BSON documents
        bsonService = buildService(new d_2.a_2() {

            private static a0_2 encodeRequestBody(Object data) {
                // Only Reminder and InrResult have field mappings. Any other body type is encoded
                // as an empty document.
                return a0_2.d(u_2.b("application/bson"), new pb.f_2().g(toBsonMap(data)));
            }

            private static Object decodeResponseBody(c0_2 responseBody) throws IOException {
                return c0_2.j(u_2.b("application/bson"), responseBody.b());
            }

            @Override
            public d_2<?, a0_2> a(Type type, Annotation[] annotations, Annotation[] methodAnnotations, p_2 retrofit) {
                return data -> encodeRequestBody(data);
            }

            @Override
            public d_2<c0_2, ?> b(Type type, Annotation[] annotations, p_2 retrofit) {
                return responseBody -> decodeResponseBody(responseBody);
            }
        });
    }

    public static j_2<o_2<Address>> addAddress(Address address) {
        return jsonService.createAddress(address).h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<Reminder>> addReminder(Reminder reminder) {
        return bsonService.postReminder("application/bson", reminder).h(la.a_2.b()).e(v9.a_2.a());
    }

    private static w_2 buildHttpClient() {
        // This branch runs only when SDK_INT is exactly 21; API 22 and later take the else branch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 a dedicated SSL context backed by the platform's default trust store is used
            try {
                final X509TrustManager trustManager = defaultTrustManager();

                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
                final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                return new w_2.b_2()
                        .f(sslSocketFactory, trustManager)
                        .e(40000L, TimeUnit.MILLISECONDS)
                        .g(40000L, TimeUnit.MILLISECONDS)
                        .a(new nb.a_2().d(nb.a_2.a_3.HEADERS))
                        .a(chain -> attachAuthHeaderSsl(chain))
                        .b();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else {
            db.j_2 modernTls = db.j_2.f;
            db.j_2 tls13 = new db.j_2.a_2(modernTls).f("TLSv1.3").a();
            // Below API 29 the spec is limited to TLS 1.2. From API 29 the TLSv1.3 variant is used
            // instead.
            db.j_2 spec = Build.VERSION.SDK_INT < 29
                    ? new db.j_2.a_2(modernTls).e(e0_2.TLS_1_2).a()
                    : tls13;

            return new w_2.b_2()
                    .e(40000L, TimeUnit.MILLISECONDS)
                    .g(40000L, TimeUnit.MILLISECONDS)
                    .c(java.util.Collections.singletonList(spec))
                    .a(new nb.a_2().d(nb.a_2.a_3.HEADERS))
                    .a(chain -> attachAuthHeader(chain))
                    .b();
        }
    }

    private static MdInrApi buildService(d_2.a_2 converterFactory) {
        return new p_2.b_2()
                .d("https://inr-api.example/inrmobile/api/")
                .g(buildHttpClient())
                .b(converterFactory)
                .a(g_2.d())
                .e()
                .d(MdInrApi.class);
    }

    public static j_2<o_2<List<Address>>> fetchAddresses(boolean isActive) {
        return jsonService.getAddresses(isActive).h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<List<ResultModel>>> fetchInrResults() {
        return jsonService.getInrResults().h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<List<Insurance>>> fetchInsurances() {
        return jsonService.getInsurances().h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<MessageContainerModel>> fetchMessages(String stringCategory, String token) {
        return jsonService.getMessages(stringCategory, token).h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<List<Order>>> fetchSupplyOrders() {
        return jsonService.getSupplyOrders().h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<ArrayList<PatientModel>>> fetchPatients() {
        final String UNREAD_ITEMS_COUNT = "UnreadCountsOnly";
        return jsonService.getPatients(UNREAD_ITEMS_COUNT).h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<SupplyReorderStatus> fetchSupplyReorderStatus() {
        return jsonService.getSupplyReorderStatus().h(la.a_2.b()).e(v9.a_2.a());
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only if no X509 manager exists. On API 21 buildHttpClient wraps this in a
        // RuntimeException.
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static b0_2 attachAuthHeaderSsl(t_2.a_2 chain) {
        z_2 originalRequest = chain.f();
        // The Authorization value is read on every request, so a new login takes effect without
        // rebuilding the clients.
        z_2 authRequest = originalRequest.g().c("Authorization", mdInrApplication.getInstance().getAuthorization()).e(originalRequest.f(), originalRequest.a()).b();
        return chain.c(authRequest);
    }

    private static b0_2 attachAuthHeader(t_2.a_2 chain) {
        z_2 originalRequest = chain.f();
        z_2 authRequest = originalRequest.g().c("Authorization", mdInrApplication.getInstance().getAuthorization()).e(originalRequest.f(), originalRequest.a()).b();
        return chain.c(authRequest);
    }

    public static j_2<o_2<Message>> sendMessage(Message message) {
        return jsonService.postMessage(message).h(la.a_2.b()).e(v9.a_2.a());
    }

    private static pb.d_2 toBsonMap(Object data) {
        pb.d_2 bsonMap = new pb.g_2();

        if (data instanceof Reminder) {
            Reminder reminder = (Reminder) data;
            // These PascalCase keys are the field names the server receives, so they must match it
            // exactly.
            bsonMap.put("ReminderGroupName", reminder.getGroupName());
            bsonMap.put("PatientId", reminder.getPatientId());
            bsonMap.put("ReminderText", reminder.getText());

            List<Image> images = reminder.getImages();
            // A null list sends the reminder without an "Images" entry.
            if (images == null) return bsonMap;

            // Only the first image is sent. An empty non-null list throws on get(0), so callers
            // pass null rather than an empty list.
            Image image = images.get(0);
            if (image == null) return bsonMap;

            pb.d_2 imageMap = imageToBsonMap(image);
            bsonMap.put("Images", Collections.singletonList(imageMap));
        } else if (data instanceof InrResult) {
            InrResult inrResult = (InrResult) data;
            bsonMap.put("PatientId", inrResult.patientId);
            bsonMap.put("InrResultValue", inrResult.inrResultValue);
            bsonMap.put("TestDateUtc", inrResult.testDateUtc);
            bsonMap.put("AcquisitionMethodId", inrResult.acquisitionMethodId);

            Image image = inrResult.inrResultImage;
            // Without an image the document has no "InrResultImage" key at all, rather than a null
            // value.
            if (image == null) return bsonMap;

            pb.d_2 imageMap = imageToBsonMap(image);
            bsonMap.put("InrResultImage", imageMap);
        }

        return bsonMap;
    }

    private static pb.d_2 imageToBsonMap(Image image) {
        pb.d_2 bsonMap = new pb.g_2();
        bsonMap.put("ImageName", image.imageName);
        bsonMap.put("ImageDescription", image.imageDescription);
        bsonMap.put("ImageData", image.imageData);
        bsonMap.put("ImageSize", image.imageSize);

        return bsonMap;
    }

    public static j_2<o_2<InrResult>> sendInrResult(InrResult inrResult, boolean enforceAlerts) {
        // Goes through the BSON client, so toBsonMap decides which InrResult fields reach the
        // server.
        return bsonService.postInrResult("application/bson", inrResult, enforceAlerts).h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<SupplyOrdersResponse>> sendSupplyOrder(boolean is_first_supply_order_reminder_mode, ShippingAddress shippingAddress) {
        return jsonService.postSupplyOrder(false, shippingAddress).h(la.a_2.b()).e(v9.a_2.a());
    }

    public static j_2<o_2<Address>> sendAddress(Address address) {
        return jsonService.saveAddress(address).h(la.a_2.b()).e(v9.a_2.a());
    }

    /**
     * messageId must not be null, because it is unboxed to int for the call.
     */
    public static j_2<Message> updateMessageStatus(Integer messageId, int messageStatusId) {
        return jsonService.updateMessageStatus(messageId,messageStatusId).h(la.a_2.b()).e(v9.a_2.a());
    }
}
