// Stand-in for the AIDL stub of a phone vendor's open-device-id service: asInterface gives the local
// implementation or a proxy that makes the binder transactions (1 getOpenId, 2 isSupported).
package uodis.deviceid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class OpenDeviceIdStub {

    public static IOpenDeviceIdService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(IOpenDeviceIdService.DESCRIPTOR);
        if (local instanceof IOpenDeviceIdService) {
            return (IOpenDeviceIdService) local;
        }
        return new IOpenDeviceIdService() {
            @Override
            public String getOpenId() throws RemoteException {
                Parcel reply = call(1);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel reply = call(2);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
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
