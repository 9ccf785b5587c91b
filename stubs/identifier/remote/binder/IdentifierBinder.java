// Stand-in for the AIDL stub of a phone vendor's identifier service: asInterface gives the local
// implementation or a proxy that makes the binder transactions (1 getDeviceId, 2 getVersion,
// 3 isEnabled, 4 getPackageName).
package identifier.remote.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class IdentifierBinder {

    public static RemoteIdentifierService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(RemoteIdentifierService.DESCRIPTOR);
        if (local instanceof RemoteIdentifierService) {
            return (RemoteIdentifierService) local;
        }
        return new RemoteIdentifierService() {
            @Override
            public String getDeviceId() throws RemoteException {
                return call(1).readString();
            }

            @Override
            public String getVersion() throws RemoteException {
                return call(2).readString();
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                return call(3).readInt() != 0;
            }

            @Override
            public String getPackageName() throws RemoteException {
                return call(4).readString();
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }
        };
    }
}
