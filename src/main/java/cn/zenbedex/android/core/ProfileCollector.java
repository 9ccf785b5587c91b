/*
 * Runs one device-profile upload: collect() optionally samples up to six sensors, takes
 * DeviceInfo's payload once it reports ready, posts it with partner code and SDK version to an
 * endpoint chosen from Config and the env argument, and sorts the JSON reply into a token, a
 * cached raw reply or a CollectorError entry. Progress is published through the static
 * FMAgent.mStatus. The finally block releases a non-null latch, unregisters sensors and hands a
 * set callback the string from buildReport, which reads the fields collect() just wrote.
 * decryptString produces the keys, tags and messages both methods use.
 */
package cn.zenbedex.android.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.zenbedex.android.core.device.DeviceInfo;
import cn.zenbedex.android.core.device.DeviceIdStore;
import cn.zenbedex.android.core.device.SensorCollector;
import cn.zenbedex.android.core.appscan.ShellUtils;
import cn.zenbedex.android.core.config.StringTable;
import cn.zenbedex.android.core.config.ConfigKeys;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.net.HttpHelper;
import cn.zenbedex.android.shell.FMAgent;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.exception.FMException;
import cn.zenbedex.android.shell.utils.BoxUtil;
import cn.zenbedex.android.shell.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备指纹采集类
 */
public class ProfileCollector {

    /**
     * Set only on the success branch of the reply; buildReport emits it when success is true.
     */
    public String token;

    /**
     * Replaced on every collect(); buildReport reads getState() from it on the failure path.
     */
    public DeviceInfo deviceInfo;

    /**
     * Static and shared by all instances, overwritten by each collect() and later read by
     * saveAsync and isDebuggable.
     */
    public static Context context = null;

    /**
     * Regenerated only when a request is about to be sent, so an earlier exit leaves the previous
     * value, or empty, in the report.
     */
    public static String sessionId = "";


    /**
     * If collect() exits before this is set, duration in finally is measured against the previous
     * value, or against 0 on a first run.
     */
    public long collectStart = 0;

    public long duration = 0;

    public boolean success = false;

    /**
     * buildReport returns cachedResult only while this is false, which only the second reply
     * branch sets.
     */
    public boolean failed = false;

    /**
     * Raw reply text kept by the second reply branch and returned unchanged by buildReport.
     */
    public String cachedResult = "";

    /**
     * 设备performance采集的开始时间
     */
    public static long startTime;


    /**
     * Runs synchronously on the caller's thread; a non-null latch lets another thread wait for the
     * finally block.
     */
    public void collect(Context context, String env, CountDownLatch latch) {


        // Used only in the debug log for total elapsed time.
        long collectBegin = System.currentTimeMillis();
        this.success = false;
        this.deviceInfo = DeviceInfo.getInstance(context);
        ProfileCollector.context = context;

        FMAgent.mStatus = FMAgent.STATUS_COLLECTING;

        //初始化环境
        if (ProfileCollector.context != null) {
            // If the native call throws, the library is loaded and the call retried; a second
            // failure is swallowed so collection still proceeds.
            try {
                HelperJNI.setContext(context);
            } catch (Throwable e) {
                try {
                    // load so
                    System.loadLibrary(decryptString("", 89));
                    HelperJNI.setContext(ProfileCollector.context);
                } catch (Throwable e1) {

                }
            }
        }

        String result = "";
        SensorManager sensorManager = null;
        SensorCollector sensorCollector = null;
        // Sensors are registered before the request so they sample during the network round trip;
        // finally unregisters them.
        if (Config.sensorsEnabled) {
            SensorCollector.clearLogs();
            sensorManager = (SensorManager) context.getSystemService("");
            sensorCollector = new SensorCollector();
            registerSensors(sensorManager, sensorCollector);
        }


        // Clears an earlier short-interval error so it does not show up in this run's report.
        CollectorError.remove(CollectorError.TYPE.ERROR_SHORT_INTERVAL);
        LogUtil.info(decryptString("", 93));
        try {
            HelperJNI.exprot(3, 4);
            HelperJNI.exprot(4, 0);

            startTime = System.currentTimeMillis();
            // Only a ready DeviceInfo with a non-null payload is sent; either other case throws
            // FMException, recorded below as ERROR_PROFILE_FAILED.
            if (deviceInfo.getStatusCode() == DeviceInfo.STATUS_READY) {
                byte[] datas = deviceInfo.getPayload();
                if (datas != null) {
                    FMAgent.mStatus = FMAgent.STATUS_PROFILING;
                    // Added before the request and removed by each of the three reply branches, so
                    // it remains only when the request or parsing throws or the demotion return is
                    // taken.
                    CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_DELAY, decryptString("", 1));
                    Map<String, String> args = new HashMap<String, String>();
                    args.put(decryptString("", 11), Config.partnerCode);
                    args.put(decryptString("", 75), StringTable.SDK_VERSION);

                    collectStart = System.currentTimeMillis();

                    // Returns without any network call; finally still runs, so the latch is
                    // released and the callback gets a report with success false.
                    if (Config.alwaysDemotion) {
                        CollectorError.addError(CollectorError.TYPE.ERROR_ALWAYS_DEMOTION, decryptString("", 23));
                        return;
                    } else {

                        // A non-empty appKey wins as a prefix to PROFILE_PATH; otherwise env picks
                        // sandbox or production, and any other env value keeps the production
                        // default.
                        String profileUrl = StringTable.URL_PRODUCTION;

                        if (TextUtils.isEmpty(Config.appKey)) {
                            if (FMAgent.ENV_SANDBOX.equals(env)) {
                                profileUrl = StringTable.URL_SANDBOX;
                            } else if (FMAgent.ENV_PRODUCTION.equals(env)) {
                                profileUrl = StringTable.URL_PRODUCTION;
                            }
                        } else {
                            profileUrl = Config.appKey + StringTable.PROFILE_PATH;
                        }

                        // 生成会话id
                        sessionId = generateSessionId();

                        // 自定义采集url
                        if (!TextUtils.isEmpty(Config.reportUrl)) {
                            if (Config.reportUrlPlatformTrust) {
                                result = HttpHelper.postForm(Config.reportUrl, args, datas, 1);
                            } else {
                                result = HttpHelper.postForm(Config.reportUrl, args, datas, 0);
                            }

                            long end = System.currentTimeMillis();
                            // Logged only for debuggable apps, with the query, collectStart, end
                            // and end minus collectBegin.
                            if (ShellUtils.isDebuggable(ProfileCollector.context)) {
                                Log.i(decryptString("", 18),
                                        decryptString("", 83) + HttpHelper.buildQuery(Config.reportUrl, args) +
                                                decryptString("", 19) + decryptString("", 89) + collectStart +
                                                decryptString("", 39) + end +
                                                decryptString("", 93) + (end - collectBegin));
                            }

                        } else if (!TextUtils.isEmpty(Config.backupHost) && !TextUtils.isEmpty(Config.serverHost)) {
                            result = HttpHelper.postForm(profileUrl, args, datas, 2);
                            HttpHelper.postForm(Config.serverHost, args, datas, 0);

                        } else if (!TextUtils.isEmpty(Config.backupHost)) {
                            result = HttpHelper.postForm(Config.backupHost, args, datas, 0);

                        } else if (!TextUtils.isEmpty(Config.serverHost)) {
                            result = HttpHelper.postForm(profileUrl, args, datas, 2);
                            HttpHelper.postForm(Config.serverHost, args, datas, 0);

                        } else {
                            result = HttpHelper.postForm(profileUrl, args, datas, 2);
                        }
                    }

                    // An empty or non-JSON reply throws JSONException and is recorded with the raw
                    // text.
                    JSONObject jsonObject = new JSONObject(result);
                    if (decryptString("", 95).equals(jsonObject.optString(
                            decryptString("", 105)))) {
                        this.success = true;
                        FMAgent.mStatus = FMAgent.STATUS_SUCCESSFUL;
                        this.failed = true;
                        // getString throws if the key is absent, landing in the JSONException
                        // handler, which sets STATUS_FAILED while success stays true.
                        token = jsonObject.getString(decryptString("", 118));
                        // The device id is persisted, asynchronously, only after a successful
                        // reply.
                        DeviceIdStore.getInstance().saveAsync(ProfileCollector.context);
                        CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);
                    } else if (decryptString("", 100).equals(jsonObject.optString(
                            decryptString("", 12)))) {
                        FMAgent.mStatus = FMAgent.STATUS_FAILED;
                        this.failed = false;
                        // The raw reply is kept so buildReport returns it verbatim instead of
                        // building a report.
                        cachedResult = result;
                        CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);
                    } else {
                        FMAgent.mStatus = FMAgent.STATUS_FAILED;
                        this.failed = true;
                        CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, result);
                        CollectorError.remove(CollectorError.TYPE.ERROR_PROFILE_DELAY);
                    }
                } else {
                    throw new FMException(decryptString("", 28));
                }
            } else {
                throw new FMException(decryptString("", 40));
            }
        } catch (JSONException jsone) {
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            CollectorError.addError(CollectorError.TYPE.ERROR_JSONERROR, result);
            this.failed = true;
        } catch (Throwable e) {
            FMAgent.mStatus = FMAgent.STATUS_FAILED;
            CollectorError.addError(CollectorError.TYPE.ERROR_PROFILE_FAILED, CollectorError.catchErr(e));
            this.failed = true;
        } finally {
            // Runs on every exit, including the demotion return and thrown exceptions.
            duration = System.currentTimeMillis() - collectStart;
            if (latch != null) {
                latch.countDown();
            }
            if (Config.sensorsEnabled && sensorManager != null && sensorCollector != null) {
                sensorManager.unregisterListener(sensorCollector);
            }
            if (FMAgent.mfmCallBack != null) {
                // Called after the latch is counted down, so a waiting thread may resume before
                // the callback runs, and buildReport can sleep 2.5 seconds here.
                FMAgent.mfmCallBack.onEvent(buildReport(context));
            }
        }
    }


    /**
     * nextInt(999999) yields 0 to 999998 and values below 100000 are raised by 100000, so the
     * suffix always has six digits: 42 becomes 100042, appended to the current millisecond time.
     */
    private String generateSessionId() {
        int id = new Random().nextInt(999999);
        if (id < 100000) {
            id += 100000;
        }
        return "" + System.currentTimeMillis() + id;
    }


    /**
     * Each of the six types is registered only if the device has a default sensor for it, all on
     * the same listener at the fastest rate; exceptions are ignored so sensor problems never stop
     * collection.
     */
    private void registerSensors(SensorManager sensorManager, SensorCollector listener) {
        if (sensorManager == null || listener == null) {
            return;
        }
        try {

            Sensor accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accSensor != null) {
                sensorManager.registerListener(listener, accSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (gravitySensor != null) {
                sensorManager.registerListener(listener, gravitySensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magSensor != null) {
                sensorManager.registerListener(listener, magSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroSensor != null) {
                sensorManager.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
            Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (orientationSensor != null) {
                sensorManager.registerListener(listener, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 构建上报内容
     */
    public String buildReport(Context context) {
        // Ends as reportPrefix plus unpadded URL-safe Base64 of the JSON, except when the cached
        // raw reply is returned or an exception yields catchErr text.
        JSONObject jsonObjectForReport = new JSONObject();
        try {
            // Whole days since FMAgent.mStartInitTime by integer division of milliseconds by
            // 86,400,000; 36 hours gives 1.
            int installDays = (int) ((System.currentTimeMillis() - FMAgent.mStartInitTime) / ((1000 * 60 * 60 * 24)));
            // Past 15 days the SDK is re-initialised and the calling thread sleeps 2500 ms before
            // the report is built.
            if (installDays > 15 && context != null) {
                FMAgent.init(context, FMAgent.ENV_PRODUCTION);
                Thread.sleep(2500);
            }
            jsonObjectForReport.put(ConfigKeys.keySessionId, sessionId);
            jsonObjectForReport.put(ConfigKeys.keySdkVersion, StringTable.SDK_VERSION);

            // The cached reply bypasses the prefix and Base64 encoding entirely.
            if (!failed && !TextUtils.isEmpty(cachedResult)) {
                return cachedResult;
            }

            String content;
            //处理失败情况
            if (!success) {
                String appname = deviceInfo.getState();
                String errcode = CollectorError.getErrorCode();
                String errmsg = CollectorError.getErrorMsg();
                jsonObjectForReport.put("", errcode);
                jsonObjectForReport.put("msg", errmsg);
                jsonObjectForReport.put(ConfigKeys.keyAppName, appname);
                content = BoxUtil.limitBox(jsonObjectForReport, Config.maxValueLength);
            } else {
                jsonObjectForReport.put(ConfigKeys.keyToken, token);
                content = jsonObjectForReport.toString();
            }
            content = StringTable.reportPrefix + Base64.encodeToString(content.getBytes(decryptString("", 92)), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

            //sdk恢复
            if (installDays >= 1 && installDays < 15 && context != null) {
                FMAgent.init(context, FMAgent.ENV_PRODUCTION);
            }
            LogUtil.info(decryptString("", 101));
            return content;
        } catch (Throwable e) {
            return CollectorError.catchErr(e).toString();
        }
    }


    /**
     * Returns an empty string if anything throws during decoding.
     */
    public static String decryptString(String encoded, int key) {
        try {
            // Each pair of input characters becomes one byte, so a trailing odd character is
            // ignored.
            int i = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] decoded = new byte[i];
            for (int j = 0; ; j++) {
                if (j >= i) {
                    // Every byte after the first is XORed with this key-derived mask.
                    byte x = (byte) (key ^ 0x3F);
                    int nums = decoded.length;
                    int k = nums;
                    int z = 1;
                    byte[] output = decoded;
                    // The first byte is only XORed with 0x30, and its decoded value seeds the
                    // chain.
                    byte b1 = (byte) (decoded[0] ^ 0x30);
                    output[0] = b1;
                    byte b2 = output[0];
                    while (z < k) {
                        // The encoded byte is saved before being overwritten, so each later byte
                        // is XORed with the previous encoded byte, except the second, which uses
                        // the decoded first byte.
                        byte b3 = output[z];
                        output[z] = (byte) (output[z] ^ b2 ^ x);
                        z++;
                        b2 = b3;
                    }
                    return new String(output, "");
                }
                int m = j * 2;
                // Each character's position in the alphabet string gives a nibble, the first of
                // the pair being the high nibble.
                int n = ("".indexOf(chars[m]) << 4) | "".indexOf(chars[(m + 1)]);
                decoded[j] = (byte) n;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
