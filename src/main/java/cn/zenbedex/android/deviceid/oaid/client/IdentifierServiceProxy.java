/*
 * Client-side binder stub around a raw IBinder. queryIdentifier writes the interface token and
 * three strings, then makes a blocking two-way call with code 1. It rethrows any exception the
 * remote side recorded and returns the reply string.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class IdentifierServiceProxy implements IIdentifierService {
    public IBinder binder;

    public IdentifierServiceProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    // Sends the three strings as transaction 1 and reads back a string reply.
    public String queryIdentifier(String packageName, String signatureHash, String key) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IdCallbackDispatcher.DESCRIPTOR);
            _data.writeString(packageName);
            _data.writeString(signatureHash);
            _data.writeString(key);
            this.binder.transact(1, _data, _reply, 0);
            // This must come before readString, so a remote failure surfaces as an exception
            // instead of a misread reply.
            _reply.readException();
            return _reply.readString();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
