package com.seltatia.mdinr;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import clinicserver.ClinicServer;

/** Starts the clinic server stand-in once for the whole run and points the app's API base URL setting at it. */
public final class StubServer {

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
}
