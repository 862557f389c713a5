/*
 * Defines the Binder contract through which one invalidation call carries an array of table names
 * across processes. Stub is the receiving side: it registers itself under the interface descriptor
 * and unpacks incoming transactions into onInvalidation. asInterface gives callers either the
 * local object, when the binder lives in the same process, or a Proxy that writes the descriptor
 * and the names into a Parcel and sends a one-way transaction. Both sides depend on the same
 * descriptor string and transaction code.
 */
package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationCallback extends IInterface {

    void onInvalidation(String[] tables) throws RemoteException;

    abstract class Stub extends Binder implements IMultiInstanceInvalidationCallback {

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object directly when the binder is in the same process.
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        public static IMultiInstanceInvalidationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            // A local match is returned as is, so calls run as ordinary method calls without
            // parceling.
            if (iface != null && iface instanceof IMultiInstanceInvalidationCallback) {
                return (IMultiInstanceInvalidationCallback) iface;
            }
            // A remote binder gets a new Proxy on each call; nothing here caches it.
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case Binder.INTERFACE_TRANSACTION:
                    reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
                    return true;
                // This transaction code carries onInvalidation and must match the code the proxy
                // sends. No reply is written because callers send it one-way.
                case IBinder.FIRST_CALL_TRANSACTION:
                    // Throws instead of dispatching when the parcel's interface token does not
                    // match the descriptor the proxy writes first.
                    data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
                    String[] tables = data.createStringArray();
                    onInvalidation(tables);
                    return true;
            }
            // Any other transaction code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMultiInstanceInvalidationCallback {

            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onInvalidation(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // The call is one-way with a null reply, so it returns without waiting for the
                    // remote side to run onInvalidation.
                    mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

}
