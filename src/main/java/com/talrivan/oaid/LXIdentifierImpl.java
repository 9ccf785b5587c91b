/*
 * Fetches the device's OAID, VAID and AAID through MdidSdkHelper and hands them to an updater
 * supplied by the caller. fetchDeviceIds sets up the certificate read from an asset file, stores
 * the updater and starts the SDK with this object as listener. The SDK later calls onSupport,
 * which fills the shared map and forwards it to the updater.
 */
package com.talrivan.oaid;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.Keep;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

@Keep
public class LXIdentifierImpl implements IIdentifierListener {
    public static final String TAG = "LXIdentifierImpl";
    /**
     * Compared with MdidSdkHelper.SDK_VERSION_CODE in the constructor; a mismatch is only logged,
     * and construction continues.
     */
    public static final int HELPER_VERSION_CODE = 20210928;

    public static final String ASSET_FILE_NAME_CERT = "com.talrivan.destiny.cert.pem";

    public DevicesIdsUpdater mUpdater;
    public final Map<String, String> mData;

    public boolean isCertInit = false;

    public static LXIdentifierImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    public LXIdentifierImpl()  {
        try {
            System.loadLibrary("nllvm1632808251147706677");
        } catch (UnsatisfiedLinkError e) {
            // Without the SDK's native library (the MSA stand-in needs none) the helper still answers.
            Log.w(TAG, "native library not loaded: " + e.getMessage());
        }
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "SDK version not match.");
        }
        // Sized for the three ID keys that onSupport writes.
        mData = new ArrayMap<>(3);
    }

    /**
     * The holder pattern delays creating the instance until getInstance first touches this class.
     */
    public static class InstanceHolder {
        public static final LXIdentifierImpl INSTANCE = new LXIdentifierImpl();

        public static LXIdentifierImpl getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Joins the asset's lines and ends each with a newline, so lines "A" and "B" give "A\nB\n".
     * Any IOException yields an empty string instead of an exception.
     */
    public static String loadPemFromAssetFile(Context context, String fileName)  {
        StringBuilder out = new StringBuilder();
        InputStream is;
        try {
            is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
        return out.toString();
    }

    public int fetchDeviceIds(Context context, DevicesIdsUpdater updater) {
        // A failed certificate init leaves isCertInit false, so the next call retries it and sets
        // the timeout again. Once init succeeds, both steps are skipped.
        if (!isCertInit) {
            isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
            if (!isCertInit) {
                Log.e(TAG, "getDeviceIds: cert init failed");
            }
            MdidSdkHelper.setGlobalTimeout(5000L);
        }
        // Set before InitSdk because onSupport reads mUpdater when the SDK answers. The SDK's
        // status code is returned unchanged.
        mUpdater = updater;
        return MdidSdkHelper.InitSdk(context, false, this);
    }

    public Map<String, String> getData() {
        return mData;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier keeps the previous IDs and does not notify the updater.
        if (supplier == null) {
            return;
        }
        // After a non-null supplier the map holds exactly these three keys, and any null ID is
        // stored as an empty string.
        mData.clear();

        String oaid = supplier.getOAID();
        if (oaid == null) {
            oaid = "";
        }
        mData.put("oaid", oaid);

        String vaid = supplier.getVAID();
        if (vaid == null) {
            vaid = "";
        }
        mData.put("vaid", vaid);

        String aaid = supplier.getAAID();
        if (aaid == null) {
            aaid = "";
        }
        mData.put("aaid", aaid);
        // The updater gets the live map, the same object that getData returns, so a later callback
        // clears and overwrites what it received.
        DevicesIdsUpdater updater = mUpdater;
        if (updater != null) {
            updater.onUpdate(mData);
        }
    }

    @Keep
    public interface DevicesIdsUpdater {
        void onUpdate(Map<String, String> ids);
    }
}
