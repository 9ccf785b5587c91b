/*
 * Empty binder interface that the transaction proxy implements.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import android.os.IInterface;

public interface IIdentifierService extends IInterface {
}
