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

import t9.j_2;

import xb.o_2;

import zb.f_2;
import zb.i_2;
import zb.p_2;
import zb.s_2;
import zb.t_2;

public interface MdInrApi {
    @zb.o_2("Messages/{messageId}/messageStatus/{messageStatusId}")
    j_2<Message> updateMessageStatus(@s_2("messageId") int messageId, @s_2("messageStatusId") int messageStatusId);

    @zb.o_2("Messages")
    j_2<o_2<Message>> postMessage(@zb.a_2 Message message);

    /**
     * The caller states the content type because the body is encoded by the BSON client.
     * enforceAlerts goes in the query string, not in the body.
     */
    @zb.o_2("InrResults")
    j_2<o_2<InrResult>> postInrResult(@i_2("Content-Type") String contentType, @zb.a_2 InrResult body, @t_2("enforceAlerts") boolean enforceAlerts);

    @zb.o_2("Reminders")
    j_2<o_2<Reminder>> postReminder(@i_2("Content-Type") String contentType, @zb.a_2 Reminder body);

    /**
     * The address is the body and isPatientCorrection is a query flag. ApiClient always sends
     * false here.
     */
    @zb.o_2("SupplyOrders")
    j_2<o_2<SupplyOrdersResponse>> postSupplyOrder(@t_2("isPatientCorrection") boolean isPatientCorrection, @zb.a_2 ShippingAddress address);

    @zb.o_2("Addresses")
    j_2<o_2<Address>> createAddress(@zb.a_2 Address address);

    @p_2("Addresses")
    j_2<o_2<Address>> saveAddress(@zb.a_2 Address address);

    @f_2("Insurances")
    j_2<o_2<List<Insurance>>> getInsurances();

    @f_2("inrresults")
    j_2<o_2<List<ResultModel>>> getInrResults();

    @f_2("SupplyOrders")
    j_2<o_2<List<Order>>> getSupplyOrders();

    @f_2("Addresses")
    j_2<o_2<List<Address>>> getAddresses(@t_2("isActive") boolean isActive);

    @f_2("Messages")
    j_2<o_2<MessageContainerModel>> getMessages(@t_2("messageCategory") String stringCategory, @t_2("continuationToken") String token);

    /**
     * ApiClient always passes "UnreadCountsOnly" as the mailboxContent value.
     */
    @f_2("patients")
    j_2<o_2<ArrayList<PatientModel>>> getPatients(@t_2("mailboxContent") String content);

    /**
     * This returns the model directly, not wrapped in o_2 like most other endpoints.
     */
    @f_2("SupplyReorderStatus")
    j_2<SupplyReorderStatus> getSupplyReorderStatus();
}
