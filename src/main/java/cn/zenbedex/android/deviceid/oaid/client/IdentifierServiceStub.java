/*
 * Turns a raw IBinder into an IIdentifierService: an in-process implementation found under the
 * descriptor is returned directly, and otherwise the binder is wrapped in a proxy.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class IdentifierServiceStub extends Binder implements IIdentifierService {

    public static IIdentifierService wrapBinder(IBinder binder) {
        // A null binder gives null, so callers must check the result before use.
        if(binder == null) {
            return null;
        } else {
            IInterface iInterface = binder.queryLocalInterface(IdCallbackDispatcher.DESCRIPTOR);
            return iInterface != null && iInterface instanceof IIdentifierService ? (IIdentifierService) iInterface :
                    new IdentifierServiceProxy(binder);
        }
    }

}
