package androidx.room;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiInstanceInvalidationCallback extends IInterface {

    void h2(String[] tables) throws RemoteException;

    /**
     * This is the receiving side. The descriptor string must be identical in attachInterface,
     * onTransact and the proxy, or enforceInterface rejects the call.
     */
    abstract class a_2 extends Binder implements IMultiInstanceInvalidationCallback {

        public a_2() {
            attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        /**
         * In the same process this returns the local object directly. Otherwise it wraps the
         * binder in a proxy. A null binder gives null.
         */
        public static IMultiInstanceInvalidationCallback a(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (iface != null && iface instanceof IMultiInstanceInvalidationCallback) {
                return (IMultiInstanceInvalidationCallback) iface;
            }
            return new a_3(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case Binder.INTERFACE_TRANSACTION:
                    reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
                    return true;
                // Transaction code 1 carries h2 and must match the code the proxy sends. No reply
                // is written because callers send it one-way.
                case 1:
                    data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
                    String[] tables = data.createStringArray();
                    h2(tables);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class a_3 implements IMultiInstanceInvalidationCallback {

            private IBinder f;

            a_3(IBinder binder) {
                f = binder;
            }

            @Override
            public IBinder asBinder() {
                return f;
            }

            @Override
            public void h2(String[] tables) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    data.writeStringArray(tables);
                    // The call is one-way with a null reply, so it returns without waiting for the
                    // remote side to run h2.
                    f.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

}
