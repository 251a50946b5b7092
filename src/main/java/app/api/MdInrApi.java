/*
 * Declares the server's HTTP endpoints as a Retrofit interface, with paths relative to the base
 * URL that ApiClient sets. ApiClient creates two implementations of it, one with a JSON converter
 * and one with a BSON converter, and picks which one serves each call. Most methods return
 * Single<Response<T>>, so an HTTP error status still arrives as a success that callers must check.
 * Methods that return a bare body type emit an error on such a status instead.
 */
package app.api;

import com.seltatia.mdinr.data.data_model.Address;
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

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MdInrApi {
    /**
     * Both ids are path segments. The request has no body, and the message comes back without a
     * Response wrapper.
     */
    @POST("Messages/{messageId}/messageStatus/{messageStatusId}")
    Single<Message> updateMessageStatus(@Path("messageId") int messageId, @Path("messageStatusId") int messageStatusId);

    @POST("Messages")
    Single<Response<Message>> postMessage(@Body Message message);

    /**
     * The caller supplies the Content-Type. ApiClient passes application/bson and sends both this
     * post and postReminder through its BSON service.
     */
    @POST("InrResults")
    Single<Response<InrResult>> postInrResult(@Header("Content-Type") String contentType, @Body InrResult body, @Query("enforceAlerts") boolean enforceAlerts);

    @POST("Reminders")
    Single<Response<Reminder>> postReminder(@Header("Content-Type") String contentType, @Body Reminder body);

    /**
     * The address is the body and isPatientCorrection is a query flag.
     */
    @POST("SupplyOrders")
    Single<Response<SupplyOrdersResponse>> postSupplyOrder(@Query("isPatientCorrection") boolean isPatientCorrection, @Body ShippingAddress address);

    /**
     * POST at this path creates an address, and PUT at the same path saves one. Both send the
     * whole Address as the body.
     */
    @POST("Addresses")
    Single<Response<Address>> createAddress(@Body Address address);

    @PUT("Addresses")
    Single<Response<Address>> saveAddress(@Body Address address);

    @GET("Insurances")
    Single<Response<List<Insurance>>> getInsurances();

    /**
     * Paths are used exactly as written, including lowercase ones such as this one and patients.
     */
    @GET("inrresults")
    Single<Response<List<ResultModel>>> getInrResults();

    @GET("SupplyOrders")
    Single<Response<List<Order>>> getSupplyOrders();

    /**
     * isActive is always sent as a query value, because a primitive boolean can never be null.
     */
    @GET("Addresses")
    Single<Response<List<Address>>> getAddresses(@Query("isActive") boolean isActive);

    /**
     * Retrofit leaves null query values out, so either argument can be dropped from the URL.
     */
    @GET("Messages")
    Single<Response<MessageContainerModel>> getMessages(@Query("messageCategory") String stringCategory, @Query("continuationToken") String token);

    /**
     * ApiClient always passes UnreadCountsOnly as the mailboxContent value.
     */
    @GET("patients")
    Single<Response<ArrayList<PatientModel>>> getPatients(@Query("mailboxContent") String content);

    /**
     * This returns the model directly, not wrapped in Response like most other endpoints.
     */
    @GET("SupplyReorderStatus")
    Single<SupplyReorderStatus> getSupplyReorderStatus();
}
