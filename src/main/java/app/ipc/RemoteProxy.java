package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extend me to create a remote interface for a service.
 */
public class RemoteProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected RemoteProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  /**
   * Sends a call and returns the reply, which the caller owns and must recycle. The request is
   * recycled in every case, so callers must not touch it afterwards.
   */
  protected final Parcel transact(final int code, final Parcel request) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(code, request, reply, 0);
      // Rethrows any exception the remote side wrote into the reply, before the reply is handed
      // back.
      reply.readException();
    } catch (RuntimeException e) {
      reply.recycle();
      throw e;
    } finally {
      // the request parcel is always recycled once the call has been made
      request.recycle();
    }
    return reply;
  }

  protected final Parcel newRequest() {
    Parcel request = Parcel.obtain();
    // The interface token must come first so the receiving side can check the descriptor.
    request.writeInterfaceToken(descriptor);
    return request;
  }
}
