/*
 * Shares one ClinicServer across every test in the run and holds the seed patient's sign-in
 * values. Tests call start or signIn first, so the base URL property is set before the app builds
 * requests. They then call await, which lets replies arriving on other threads reach their
 * main-looper callbacks.
 */
package com.seltatia.mdinr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltatia.mdinr.data.data_model.UserCredentials;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import clinicserver.ClinicServer;
import patient.PatientPresenter;

/**
 * Starts the clinic server stand-in once for the whole run and points the app's API base URL setting at it; signs
 * the seed patient in through the app's own sign-in model; waits for the app's network replies on the main looper.
 */
public final class StubServer {

    /**
     * These must match a patient in the seed file; PATIENT_ID is the id the tests use to read that
     * patient's stored JSON.
     */
    public static final String PHONE = "5551234567";
    public static final String PIN = "1234";
    public static final int PATIENT_ID = 1001;

    private static ClinicServer server;

    private StubServer() {
    }

    /**
     * Synchronized and lazy: the first caller builds the server from the stub.seed file and starts
     * it with the stub.keystore and stub.password properties, and a missing stub.password throws
     * NullPointerException. Later calls return the same server, holding every change earlier tests
     * made.
     */
    public static synchronized ClinicServer start() throws Exception {
        if (server == null) {
            server = new ClinicServer(new InputStreamReader(new FileInputStream(System.getProperty("stub.seed")), StandardCharsets.UTF_8));
            server.start(0, System.getProperty("stub.keystore"), System.getProperty("stub.password").toCharArray());
            System.setProperty("mdinr.api.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    /** Signs the seed patient in as the sign-in screen does (the Authorization value stored, the patient's data kept), clicks enabled. */
    public static ClinicServer signIn() throws Exception {
        enableClicks();
        ClinicServer started = start();
        AtomicReference<Integer> code = new AtomicReference<>();
        // Only the success callback is given, so the wait ends on a reply code. Without one, the
        // 10 s pass and the assertion fails on null.
        new PatientPresenter().login(new UserCredentials(PHONE, PIN, UserCredentials.LoginType.phoneNumber)).subscribe(code::set);
        await(() -> code.get() != null);
        assertEquals(Integer.valueOf(200), code.get());
        return started;
    }

    /**
     * ButterKnife drops bound clicks until a task on the main looper enables them again (a static flag); a test that
     * ended before that task ran leaves them dropped for the next one.
     */
    public static void enableClicks() throws Exception {
        // The static field is set through reflection with a null instance; if the class has no
        // field of that name, NoSuchFieldException is thrown.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The looper is idled once before the first check, so a condition already met after
        // pending tasks returns at once. After 10 s the method returns without failing, leaving
        // the caller's assertion to report it.
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
