/*
 * Parses a patient record shaped like the server's JSON with a plain Gson and checks that nested
 * objects, lists and numbers reach the model's fields. Because only Gson is involved, it runs
 * without Robolectric.
 */
package com.seltatia.mdinr.data.data_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class PatientModelTest {

    @Test
    public void patientRecordAsTheServerSendsItIsParsedIntoTheModel() {
        String json = "{\"PatientId\":1001,\"TestingIntervalDays\":7,"
                + "\"NextTestDueDateUtc\":\"2026-12-20T00:00:00\","
                + "\"InrTargetRange\":{\"LowRange\":\"2.0\",\"HighRange\":\"3.0\"},"
                + "\"ValidInrRange\":{\"MinimumInrValue\":\"0.8\",\"MaximumInrValue\":\"8.0\"},"
                + "\"Mailbox\":{\"TotalMessages\":3},"
                + "\"ManagingOrganization\":{\"OrganizationId\":12,\"OrganizationName\":\"Clinic\","
                + "\"LincareContactInfo\":[{\"ContactTypeId\":7,\"ContactDetail\":\"https://pay.example\"}]}}";

        // Keys the JSON leaves out, such as the preferred language, stay null rather than failing
        // the parse. The range values stay strings, as the JSON gives them.
        PatientModel patient = new Gson().fromJson(json, PatientModel.class);

        assertEquals(Integer.valueOf(1001), patient.patientId);
        assertEquals(Integer.valueOf(7), patient.testingIntervalDays);
        assertEquals("2.0", patient.inrTargetRange.lowRange);
        assertEquals("8.0", patient.validInrRange.maximumInrValue);
        assertEquals(Integer.valueOf(3), patient.mailbox.totalMessages);
        assertEquals(Integer.valueOf(7), patient.managingOrganization.lincareContactInfo.get(0).contactTypeId);
        assertNull(patient.preferredLanguage);
    }
}
