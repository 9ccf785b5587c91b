// Stand-in for a phone vendor's open-device-id service binder interface (AIDL), bound by the
// fingerprint SDK's IdentityServiceClient. Only the members the SDK calls.
package uodis.deviceid.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenDeviceIdService extends IInterface {
    String DESCRIPTOR = "uodis.deviceid.aidl.IOpenDeviceIdService";

    String getOpenId() throws RemoteException;

    boolean isSupported() throws RemoteException;
}
