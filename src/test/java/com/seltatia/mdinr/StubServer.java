package com.seltatia.mdinr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltatia.mdinr.data.data_model.UserCredentials;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import clinicserver.ClinicServer;
import patient.PatientPresenter;

/**
 * Starts the clinic server stand-in once for the whole run and points the app's API base URL setting at it; signs
 * the seed patient in through the app's own sign-in model; waits for the app's network replies on the main looper.
 */
public final class StubServer {

    public static final String PHONE = "5551234567";
    public static final String PIN = "1234";
    public static final int PATIENT_ID = 1001;

    private static ClinicServer server;

    private StubServer() {
    }

    public static synchronized ClinicServer start() throws Exception {
        if (server == null) {
            server = new ClinicServer(new InputStreamReader(new FileInputStream(System.getProperty("stub.seed")), StandardCharsets.UTF_8));
            server.start(0, System.getProperty("stub.keystore"), System.getProperty("stub.password").toCharArray());
            System.setProperty("mdinr.api.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    /** Signs the seed patient in as the sign-in screen does (the Authorization value stored, the patient's data kept). */
    public static ClinicServer signIn() throws Exception {
        ClinicServer started = start();
        AtomicReference<Integer> code = new AtomicReference<>();
        new PatientPresenter().login(new UserCredentials(PHONE, PIN, UserCredentials.LoginType.phoneNumber)).subscribe(code::set);
        await(() -> code.get() != null);
        assertEquals(Integer.valueOf(200), code.get());
        return started;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
