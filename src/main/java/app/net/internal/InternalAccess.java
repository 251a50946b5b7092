/*
 * Abstract hook into OkHttp internals: header line parsing, applying a TLS spec to a socket,
 * reading a response code, and connection-pool operations such as finding, creating, reusing and
 * releasing connections. All of it is reached through one static instance.
 */
package app.net.internal;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.Route;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class InternalAccess {

    /**
     * Public and mutable; it is null until some code assigns an implementation, so every call
     * through it needs that assignment first.
     */
    public static InternalAccess instance;

    public abstract void addLenientLine(Headers.Builder builder, String line);

    public abstract void addLine(Headers.Builder builder, String name, String value);

    public abstract void applyTlsSpec(ConnectionSpec tlsConfiguration, SSLSocket socket,
                                      boolean isFallback);

    public abstract int responseCode(Response.Builder builder);

    public abstract Socket deduplicate(
            ConnectionPool connectionPool, Address address, StreamAllocation streamAllocation);

    public abstract boolean isConnectionReusable(ConnectionPool connectionPool,
                                                 RealConnection connection);

    public abstract RealConnection newConnection(
            ConnectionPool connectionPool, Address address, StreamAllocation streamAllocation, Route route);

    public abstract void releaseConnection(ConnectionPool connectionPool, RealConnection connection);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);

    public abstract boolean equalsNonHost(Address a, Address b);
}
