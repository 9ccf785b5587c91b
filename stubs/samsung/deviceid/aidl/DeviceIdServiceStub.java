// Stand-in for the AIDL stub of a phone vendor's device-id service: asInterface gives the local
// implementation or a proxy that makes the binder transactions (1 getOaid, 2 getVaid, 3 getPackageOaid).
package samsung.deviceid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Only asInterface is given here, while an AIDL stub is also a Binder that serves the calls
 * through onTransact.
 */
public class DeviceIdServiceStub {

    public static IDeviceIdService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(IDeviceIdService.DESCRIPTOR);
        if (local instanceof IDeviceIdService) {
            return (IDeviceIdService) local;
        }
        return new IDeviceIdService() {
            @Override
            public String getOaid() throws RemoteException {
                return call(1, null);
            }

            @Override
            public String getVaid(String packageName) throws RemoteException {
                return call(2, packageName);
            }

            @Override
            public String getPackageOaid(String packageName) throws RemoteException {
                return call(3, packageName);
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            private String call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null argument is left out here, while an AIDL-generated proxy always
                    // writes it with writeString.
                    if (arg != null) {
                        data.writeString(arg);
                    }
                    binder.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        };
    }
}
