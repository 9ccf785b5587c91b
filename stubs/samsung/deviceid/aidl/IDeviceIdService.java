// Stand-in for a phone vendor's device-id service binder interface (AIDL), bound by the
// fingerprint SDK's RemoteServiceClient. Only the members the SDK calls.
package samsung.deviceid.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String DESCRIPTOR = "samsung.deviceid.aidl.IDeviceIdService";

    String getOaid() throws RemoteException;

    String getVaid(String packageName) throws RemoteException;

    String getPackageOaid(String packageName) throws RemoteException;
}
