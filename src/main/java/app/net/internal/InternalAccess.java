package app.net.internal;

import db.b0_2;
import db.d0_2;
import db.i_2;
import db.j_2;
import db.r_2;

import gb.g_2;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Bridge of abstract hooks reached through the static instance field.
 */
public abstract class InternalAccess {

    /**
     * Public, mutable and null until a subclass instance is assigned, so every caller depends on
     * that assignment happening first and on nothing replacing it later.
     */
    public static InternalAccess instance;

    public abstract void addLenientLine(r_2.a_2 builder, String line);

    public abstract void addLine(r_2.a_2 builder, String name, String value);

    public abstract void applyTlsSpec(j_2 tlsConfiguration, SSLSocket socket,
                                      boolean isFallback);

    public abstract int responseCode(b0_2.a_2 builder);

    public abstract Socket deduplicate(
            i_2 connectionPool, db.a_2 address, g_2 streamAllocation);

    public abstract boolean isConnectionReusable(i_2 connectionPool,
                                                 gb.c_2 connection);

    public abstract gb.c_2 newConnection(
            i_2 connectionPool, db.a_2 address, g_2 streamAllocation, d0_2 route);

    public abstract void releaseConnection(i_2 connectionPool, gb.c_2 connection);

    public abstract gb.d_2 routeDatabase(i_2 connectionPool);

    public abstract boolean equalsNonHost(db.a_2 a, db.a_2 b);
}
