/*
 * Checks how IMultiInstanceInvalidationCallback.Stub.asInterface chooses between the stub itself
 * and a proxy. It also checks that a call made through the proxy is written into a Parcel, sent
 * over a binder and delivered to the stub's onInvalidation.
 */
package androidx.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvalidationCallbackTest {

    /**
     * Keeps the last table names it received, so the test can check what arrived.
     */
    static class Recorder extends IMultiInstanceInvalidationCallback.Stub {
        String[] tables;

        @Override
        public void onInvalidation(String[] tables) {
            this.tables = tables;
        }
    }

    @Test
    public void localBinderIsTheStubAndRemoteOneGetsAProxy() throws RemoteException {
        Recorder stub = new Recorder();
        // A local stub is returned as it is, and a null binder gives null.
        assertSame(stub, IMultiInstanceInvalidationCallback.Stub.asInterface(stub));
        assertNull(IMultiInstanceInvalidationCallback.Stub.asInterface(null));

        // Another process's binder: it holds no local interface and hands transactions on.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes the same Parcels on to the stub, so the stub decodes the call as it would
                // decode one from another process.
                return stub.transact(code, data, reply, flags);
            }
        };
        IMultiInstanceInvalidationCallback proxy = IMultiInstanceInvalidationCallback.Stub.asInterface(remote);
        assertNotSame(stub, proxy);
        // The proxy wraps the remote binder rather than the stub.
        assertSame(remote, proxy.asBinder());
        proxy.onInvalidation(new String[]{"users", "orders"});
        // Compared by content, since the array the stub receives was read back out of the Parcel.
        assertArrayEquals(new String[]{"users", "orders"}, stub.tables);
    }
}
