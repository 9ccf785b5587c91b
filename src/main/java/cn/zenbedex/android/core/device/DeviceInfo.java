/*
 * Builds a device profile as UTF-8 JSON bytes. On first use getInstance creates one instance on
 * the application context and initialises the InfoCollector singleton. Each getStatusCode call
 * rebuilds the profile, stores the bytes in payload and returns 233 or 500. buildPayload evaluates
 * one ValueProvider per EventState field of a fresh CollectedData through fill, then
 * AnnotatedFieldCollector turns that object into a map that becomes the JSON. The static getters
 * are what the provider classes call.
 */
package cn.zenbedex.android.core.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.zenbedex.android.collector.InfoCollector;
import cn.zenbedex.android.core.appscan.AnnotatedFieldCollector;
import cn.zenbedex.android.core.callback.ValueProvider;
import cn.zenbedex.android.core.deviceinfo.CollectedData;
import cn.zenbedex.android.core.deviceinfo.EventState;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 设备画像: 逐项求值各个取值器、电话、环境、传感器、设备id与厂商id的结果, 序列化为上报内容
 */
public class DeviceInfo {

    /** 画像已生成 */
    public static final int STATUS_READY = 233;
    /**
     * Returned when building throws; payload is then null.
     */
    public static final int STATUS_FAILED = 500;

    public static DeviceInfo instance;

    public final Context context;

    /**
     * 0 until getStatusCode first runs, then 233 or 500 from the latest build.
     */
    public int statusCode = 0;

    /**
     * Null before the first build and after a failed one. getPayload returns it without
     * rebuilding.
     */
    public byte[] payload;

    /**
     * Synchronized so that racing first calls create one instance and run init once. Later calls
     * ignore their context argument.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from pinning a short-lived
            // context such as an Activity. The passed context is the fallback when that is null.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new DeviceInfo(appContext);
            InfoCollector.getInstance().init(appContext);
        }
        return instance;
    }

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * 重新采集画像, 成功时返回233
     */
    public int getStatusCode() {
        // Catching Throwable means anything that escapes fill, such as an Error or a failure in
        // AnnotatedFieldCollector, ends as 500 rather than propagating.
        try {
            payload = buildPayload();
            statusCode = STATUS_READY;
        } catch (Throwable e) {
            payload = null;
            statusCode = STATUS_FAILED;
        }
        return statusCode;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * 画像所属应用的包名
     */
    public String getState() {
        return context.getPackageName();
    }

    public byte[] buildPayload() throws IllegalAccessException {
        final Context ctx = context;
        // Each fill is independent, so a failing source marks only its own field. The order of the
        // calls decides only when each value is read.
        CollectedData data = new CollectedData();
        fill(data.packageName, PackageNameSupplier.of(ctx));
        fill(data.appVersion, AppVersionSupplier.of(ctx));
        fill(data.androidId, AndroidIdSupplier.of(ctx));
        fill(data.screenSize, ScreenSizeSupplier.of(ctx));
        fill(data.screenDensity, ScreenDensitySupplier.of(ctx));
        fill(data.model, ModelSupplier.getInstance());
        fill(data.brand, BrandSupplier.getInstance());
        fill(data.osVersion, OsVersionSupplier.create());
        fill(data.buildFingerprint, BuildFingerprintProvider.getInstance());
        fill(data.locale, LocaleProvider.getInstance());
        fill(data.timeZone, TimeZoneProvider.getInstance());
        fill(data.debuggerConnected, DebuggerStateChecker.getInstance());
        fill(data.appLabel, AppLabelProvider.create(ctx));
        fill(data.targetSdk, TargetSdkSupplier.create(ctx));
        fill(data.batteryLevel, BatteryLevelProvider.create(ctx));
        fill(data.dataDir, DataDirSupplier.create(ctx));
        fill(data.totalMemory, TotalMemoryProvider.create(ctx));
        fill(data.packageCount, PackageCountProvider.create(ctx));
        fill(data.adbEnabled, AdbEnabledProvider.create(ctx));
        fill(data.installTime, InstallTimeSupplier.create(ctx));
        // The system services are looked up here, while building the arguments, and handed to the
        // providers.
        fill(data.networkType, ConnectivityProvider.create(ctx, (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)));
        fill(data.wifiState, WifiSupplier.create(ctx, (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)));
        // Uses the same InfoCollector singleton that getInstance initialised.
        fill(data.vendorIds, VendorIdsProvider.create(InfoCollector.getInstance()));
        fill(data.telephony, new ValueProvider() {
            @Override
            public Object getValue() {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // The telephony map is serialised to a JSON string here, so the field holds text
                // rather than a nested object.
                return new JSONObject(TelephonyInfo.getAllInfo(ctx, tm)).toString();
            }
        });
        fill(data.baseband, new ValueProvider() {
            @Override
            public Object getValue() {
                return EnvironmentInfo.getBaseBand();
            }
        });
        fill(data.signatureMd5, new ValueProvider() {
            @Override
            public Object getValue() {
                return EnvironmentInfo.getSignatureMd5(ctx);
            }
        });
        fill(data.ipList, new ValueProvider() {
            @Override
            public Object getValue() {
                // Requests only the IP_LIST key and picks that entry from the returned map; a
                // missing entry yields null.
                return EnvironmentInfo.getNetworkInterfaceInfo(ctx, NetworkKeys.IP_LIST).get(NetworkKeys.IP_LIST);
            }
        });
        fill(data.stackTraceFlags, new ValueProvider() {
            @Override
            public Object getValue() {
                return EnvironmentInfo.getStackTraceFlags();
            }
        });
        fill(data.classLoaderPath, new ValueProvider() {
            @Override
            public Object getValue() {
                return EnvironmentInfo.checkClassLoaderPath();
            }
        });
        fill(data.box, new ValueProvider() {
            @Override
            public Object getValue() {
                return EnvironmentInfo.getBoxValue();
            }
        });
        fill(data.sensors, new ValueProvider() {
            @Override
            public Object getValue() {
                // The five sensor logs are joined in a fixed order with no separator between them.
                return SensorCollector.getAccelLog() + SensorCollector.getGravityLog() + SensorCollector.getMagneticLog()
                        + SensorCollector.getGyroscopeLog() + SensorCollector.getLightLog();
            }
        });
        fill(data.deviceId, new ValueProvider() {
            @Override
            public Object getValue() {
                return DeviceIdStore.getInstance().getDeviceId(ctx);
            }
        });
        fill(data.timestamp, new ValueProvider() {
            @Override
            public Object getValue() {
                // This is filled last, so the timestamp marks when collection finished, after
                // every slower source above it.
                return System.currentTimeMillis();
            }
        });
        // The keys come from the annotated fields of data; the second argument is null.
        Map fields = AnnotatedFieldCollector.collectFields(data, null);
        JSONObject json = new JSONObject();
        for (Object key : fields.keySet()) {
            try {
                // A failed put drops only that key. Map iteration order decides which value wins
                // if two keys render to the same string.
                json.put(String.valueOf(key), fields.get(key));
            } catch (Exception ignored) {
            }
        }
        // The explicit UTF-8 keeps the bytes independent of the platform default charset.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 求值一项, 出错时记下错误而不中断整个画像
     */
    public static void fill(EventState state, ValueProvider provider) {
        try {
            // value is assigned only if getValue returns, so a throwing provider leaves value
            // untouched. label then gets Throwable.toString, for example
            // "java.lang.SecurityException: " followed by the message.
            state.value = provider.getValue();
            state.enabled = true;
        } catch (Throwable e) {
            state.enabled = false;
            state.label = String.valueOf(e);
        }
    }

    // 应用包名
    public static Object getPackageName(Context context) {
        return context.getPackageName();
    }

    // 应用包名与版本名
    public static Object getAppVersion(Context context) {
        return EnvironmentInfo.getAppVersion(context);
    }

    // Settings.Secure.ANDROID_ID
    public static Object getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // 屏幕像素 宽x高
    public static Object getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the current orientation's pixels, for example 1080 and 2340 give "1080x2340";
        // rotation swaps them.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    // 屏幕密度dpi
    public static Object getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    // 机型 Build.MODEL
    public static Object getModel() {
        return Build.MODEL;
    }

    // 品牌 Build.BRAND
    public static Object getBrand() {
        return Build.BRAND;
    }

    // 系统版本 Build.VERSION.RELEASE
    public static Object getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // 系统构建指纹 Build.FINGERPRINT
    public static Object getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    // 系统语言设置
    public static Object getLocale() {
        return Locale.getDefault().toString();
    }

    // 时区id
    public static Object getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    // 是否连着调试器
    public static Boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    // 应用名称
    public static Object getAppLabel(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    // 应用targetSdkVersion
    public static Object getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    // 电池电量(粘性广播ACTION_BATTERY_CHANGED), 取不到时为-1
    public static Object getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A null receiver only fetches the sticky intent and registers nothing. EXTRA_LEVEL is on
        // the scale given by EXTRA_SCALE, not necessarily a percentage.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    // 应用数据目录
    public static Object getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    // 总内存字节数
    public static Object getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    // 已安装应用数
    public static Object getPackageCount(Context context) {
        // Flags 0 asks for minimal PackageInfo. On newer Android, package visibility rules can
        // make this count smaller than the true number installed.
        return context.getPackageManager().getInstalledPackages(0).size();
    }

    // Settings.Global.ADB_ENABLED
    public static Object getAdbEnabled(Context context) {
        // The default 0 covers a missing setting.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }

    // 应用首次安装时间
    public static Long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // Any lookup failure becomes 0 here instead of reaching fill, so the field is still
            // recorded as enabled.
            return 0L;
        }
    }

    // 当前网络类型名, 无网络时为""
    public static Object getConnectivityInfo(Context context, ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // When a network is active, getTypeName gives names such as "WIFI" or "MOBILE".
        return info == null ? "" : info.getTypeName();
    }

    // WLAN状态 WifiManager.getWifiState()
    public static Object getWifiValue(Context context, WifiManager wifiManager) {
        return wifiManager.getWifiState();
    }

    // 厂商id采集结果(json数组)
    public static Object getVendorIds(InfoCollector collector) {
        // String.valueOf turns the collector's result into text before it is stored in the
        // profile.
        return String.valueOf(collector.getSource());
    }
}
