// Stand-in for a phone vendor's identifier service binder interface (AIDL), bound by the
// fingerprint SDK's IdentifierServiceConnection. Only the members the SDK calls.
package identifier.remote.binder;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteIdentifierService extends IInterface {
    String DESCRIPTOR = "surfaceTexture.identifier.remote.binder.RemoteIdentifierService";

    String getDeviceId() throws RemoteException;

    String getVersion() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    String getPackageName() throws RemoteException;
}
