package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.zenbedex.android.core.appscan.PermissionChecker;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.deviceinfo.EventRecorder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TelephonyInfo {

    public static final String[] keys = {
            TelephonyInfo.decode("", 103),
            TelephonyInfo.decode("", 46),
            TelephonyInfo.decode("", 88),
            TelephonyInfo.decode("", 31),
            TelephonyInfo.decode("", 108),
            TelephonyInfo.decode("", 97),
            TelephonyInfo.decode("", 22),
            TelephonyInfo.decode("", 94),
            TelephonyInfo.decode("", 63),
            TelephonyInfo.decode("", 109),
            TelephonyInfo.decode("", 51),
            TelephonyInfo.decode("", 83),
            TelephonyInfo.decode("", 62),
            TelephonyInfo.decode("", 51),
            TelephonyInfo.decode("", 90),
    };
    public static final String telephonyManagerClassName = TelephonyInfo.decode("", 124);
    public static final String serviceClassName = TelephonyInfo.decode("", 111);

    public static CarrierInfo queryCarrier(int slotIndex, Context context) {
        Uri carrierUri = Uri.parse(TelephonyInfo.decode("", 97));
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String[] carrierColumns = new String[]{
                    TelephonyInfo.decode("", 3),
                    TelephonyInfo.decode("", 67),
                    TelephonyInfo.decode("", 73),
                    TelephonyInfo.decode("", 100),
                    TelephonyInfo.decode("", 97),
                    TelephonyInfo.decode("", 3)
            };
            cursor = resolver.query(
                    carrierUri,
                    carrierColumns,
                    TelephonyInfo.decode("", 56),
                    new String[]{String.valueOf(slotIndex)},
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(TelephonyInfo.decode("", 121)));
                String name = cursor.getString(cursor.getColumnIndex(TelephonyInfo.decode("", 85)));
                String serialNumber = cursor.getString(cursor.getColumnIndex(TelephonyInfo.decode("", 6)));
                int mcc = cursor.getInt(cursor.getColumnIndex(TelephonyInfo.decode("", 49)));
                int mnc = cursor.getInt(cursor.getColumnIndex(TelephonyInfo.decode("", 12)));
                String operator = mcc + String.format(
                        Locale.getDefault(), TelephonyInfo.decode("", 102), mnc
                );

                if (id > 0) {
                    return new CarrierInfo(id, name, serialNumber, operator);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public static Map getDirectInfo(Context context, TelephonyManager tm) {
        Map info = new HashMap<String, String>();
        CarrierInfo carrierX = queryCarrier(0, context);
        String imei;
        String tel;
        String subscriberId;
        String cellInfo;

        if (PermissionChecker.isAnyPermissionGranted(context, "")) {
            try {
                subscriberId = tm.getSubscriberId(); // IMSI（国际移动用户识别码）唯一标识移动用户
                info.put(keys[1], subscriberId);
            } catch (Exception ignored) {
            }

            try {
                if(Config.imeiEnabled){
                    imei = tm.getDeviceId(); // 获取设备唯一识别码
                    info.put(keys[3], imei);
                }else{
                    info.put(keys[3], "");
                }
            } catch (Exception ignored) {
            }

            tel = tm.getVoiceMailNumber();
            info.put(keys[4], tel);

            try {
                String sim_s = carrierX != null ? carrierX.getSimSerial() : tm.getSimSerialNumber();
                info.put(keys[5], sim_s);
            } catch (Exception ignored) {
            }
        }
        tel = tm.getNetworkCountryIso(); // 获取设备的国家ISO
        info.put(keys[6], tel);

        String operatorName;
        String operator;

        if(carrierX != null){
            operatorName = carrierX.getOperatorName();
            operator = carrierX.getOperator();
        }else{
            operatorName = tm.getNetworkOperatorName();
            operator = tm.getNetworkOperator();
        }

        info.put(keys[7], operatorName);
        info.put(keys[8], operator);

        // SIM卡就绪时才读取SIM卡的运营商名称
        subscriberId = tm.getSimState() == TelephonyManager.SIM_STATE_READY ? tm.getSimOperatorName() : "";
        info.put(keys[9], subscriberId);

        int phoneType = tm.getPhoneType();
        info.put(keys[10], phoneType + "");

        String networkType = String.valueOf(tm.getNetworkType());
        info.put(keys[11], networkType);

        // 带权限判断
        cellInfo = "";
        if (!Config.cellInfoDisabled && PermissionChecker.isAnyPermissionGranted(context, "", "")) {
            EventRecorder recorder = new EventRecorder();
            try {
                if(PermissionChecker.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR1)){
                    CellLocation cellLocation = tm.getCellLocation();
                    collectCellLocation(cellLocation, recorder);
                }else{
                    List<CellInfo> list = tm.getAllCellInfo();
                    if (list != null) {
                        collectCellInfos(list, recorder);
                    }
                }
            } catch (Throwable ignored) {
            }
            cellInfo = recorder.toJsonString();
        }
        info.put(keys[12], cellInfo);
        return info;
    }

    public static Map getReflectedInfo(Context context, TelephonyManager tm, Object telephonyManagerObject, Class tmcl) {
        Object targetObject = telephonyManagerObject;
        Class targetClass = tmcl;
        Map info = new HashMap<String, String>();
        String imei;
        String subscriberId;
        String voiceMailNumber;

        // 6.0以上且传入的类为指定实现类时，卡相关信息改为对当前TelephonyManager反射
        if (tmcl.getName().equals(telephonyManagerClassName) && PermissionChecker.isSdkAtLeast(Build.VERSION_CODES.M)) {
            targetClass = tm.getClass();
            targetObject = tm;
        }

        CarrierInfo carrierX = queryCarrier(0, context);
        CarrierInfo carrierY = queryCarrier(1, context);
        int slotX = carrierX != null ? carrierX.getSlotIndex() : 0;
        int slotY = carrierY != null ? carrierY.getSlotIndex() : 1;
        String simSerial;
        String cellInfo = "";

        if (PermissionChecker.isAnyPermissionGranted(context, "")) {
            try {
                subscriberId = invokeMethodAsString(targetObject, targetClass, keys[1], new Class[]{int.class}, slotX);
                String subscriberIdY = invokeMethodAsString(targetObject, targetClass, keys[1], new Class[]{int.class}, slotY);
                if (TelephonyInfo.decode("", 105).equals(subscriberId) && TelephonyInfo.decode("", 51).equals(subscriberIdY)) {
                    subscriberId = tm.getSubscriberId();
                }
                subscriberId = joinValues(subscriberId, subscriberIdY);
                info.put(keys[1], subscriberId);
            } catch (Exception ignored) {
            }

            try {
                if(Config.imeiEnabled){
                    imei = invokeMethodAsString(targetObject, targetClass, keys[3], new Class[]{int.class}, 0);
                    String imeiY = invokeMethodAsString(targetObject, targetClass, keys[3], new Class[]{int.class}, 1);
                    if(TelephonyInfo.decode("", 20).equals(imei) && TelephonyInfo.decode("", 13).equals(imeiY)){
                        imei = tm.getDeviceId();
                    }
                    imei = joinValues(imei, imeiY);
                    info.put(keys[3], imei);
                }else{
                    info.put(keys[3], "");
                }
            } catch (Exception ignored){}

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1){
                voiceMailNumber = invokeMethodAsString(targetObject, targetClass, keys[4], new Class[]{int.class}, slotX);
                String voiceMailNumberY = invokeMethodAsString(targetObject, targetClass, keys[4], new Class[]{int.class}, slotY);
                if(TelephonyInfo.decode("", 104).equals(voiceMailNumber) && TelephonyInfo.decode("", 70).equals(voiceMailNumberY)) {
                    voiceMailNumber = tm.getVoiceMailNumber();
                }
                voiceMailNumber = joinValues(voiceMailNumber, voiceMailNumberY);
            }else {
                // 当且仅当API版本低于27时获取设备语音信箱
                voiceMailNumber = TelephonyInfo.decode("", 33);
            }
            info.put(keys[4], voiceMailNumber);

            try {
                TelephonyInfo.decode("", 46);
                String sim_sX = carrierX != null ? carrierX.getSimSerial() : invokeMethodAsString(targetObject, targetClass, keys[5], new Class[]{int.class}, slotX);
                String sim_sY = TelephonyInfo.decode("", 15);
                if(carrierY != null){
                    sim_sY = carrierY.getSimSerial();
                }
                String simSerialX = TelephonyInfo.decode("", 74);
                if(simSerialX.equals(sim_sX) && TelephonyInfo.decode("", 116).equals(sim_sY)){
                    sim_sX = tm.getSimSerialNumber();
                }
                simSerial = joinValues(sim_sX, sim_sY);
                info.put(keys[5], simSerial);
            } catch (Exception ignored) {
            }
        }

        simSerial = invokeMethodAsString(telephonyManagerObject, tmcl, keys[6], new Class[]{int.class}, slotX);
        if (TelephonyInfo.decode("", 41).equals(simSerial)) {
            simSerial = tm.getNetworkCountryIso();
        }
        String networkCountry = invokeMethodAsString(telephonyManagerObject, tmcl, keys[6], new Class[]{int.class}, slotY);
        simSerial = joinValues(simSerial, networkCountry);
        info.put(keys[6], simSerial);

        String operatorName;
        String operator;
        TelephonyInfo.decode("", 93);
        if (carrierX != null) {
            operatorName = carrierX.getOperatorName();
        } else {
            operatorName = invokeMethodAsString(telephonyManagerObject, tmcl, keys[7], new Class[]{int.class}, slotX);
        }
        if (TelephonyInfo.decode("", 70).equals(operatorName)) {
            operatorName = tm.getNetworkOperatorName();
        }
        operator = "";
        if (carrierY != null) operator = carrierY.getOperatorName();
        simSerial = joinValues(operatorName, operator);
        info.put(keys[7], simSerial);

        TelephonyInfo.decode("", 84);
        if (carrierX != null) {
            operator = carrierX.getOperator();
        } else {
            operator = invokeMethodAsString(telephonyManagerObject, tmcl, keys[8], new Class[]{int.class}, slotX);
        }
        if (TelephonyInfo.decode("", 112).equals(operator)) {
            operator = tm.getNetworkOperator();
        }
        operatorName = "";
        if (carrierY != null) operatorName = carrierY.getOperator();
        simSerial = joinValues(operator, operatorName);
        info.put(keys[8], simSerial);

        subscriberId = invokeMethodAsString(telephonyManagerObject, tmcl, keys[9], new Class[]{int.class}, 0);
        if (TelephonyInfo.decode("", 37).equals(subscriberId)) {
            subscriberId = tm.getSimOperatorName();
        }
        voiceMailNumber = invokeMethodAsString(telephonyManagerObject, tmcl, keys[9], new Class[]{int.class}, 1);
        simSerial = joinValues(subscriberId, voiceMailNumber);
        info.put(keys[9], simSerial);

        simSerial = invokeMethodAsString(telephonyManagerObject, tmcl, keys[10], new Class[]{int.class}, slotX);
        if (TelephonyInfo.decode("", 64).equals(simSerial)) {
            simSerial = tm.getPhoneType() + "";
        }
        operator = invokeMethodAsString(telephonyManagerObject, tmcl, keys[10], new Class[]{int.class}, slotY);
        simSerial = joinValues(simSerial, operator);
        info.put(keys[10], simSerial);

        simSerial = invokeMethodAsString(telephonyManagerObject, tmcl, keys[11], new Class[]{int.class}, slotX);
        if (TelephonyInfo.decode("", 10).equals(simSerial)) {
            simSerial = tm.getNetworkType() + "";
        }
        operator = invokeMethodAsString(telephonyManagerObject, tmcl, keys[11], new Class[]{int.class}, slotY);
        simSerial = joinValues(simSerial, operator);
        info.put(keys[11], simSerial);

        // 带权限判断
        String cellInfo2;
        if (!Config.cellInfoDisabled && PermissionChecker.isAnyPermissionGranted(context, "", "")) {
            EventRecorder recorder = new EventRecorder();
            EventRecorder recorder2 = new EventRecorder();
            try {
                Object cX = invokeMethod(telephonyManagerObject, tmcl, keys[12], new Class[]{int.class}, slotX);
                Object cY = invokeMethod(telephonyManagerObject, tmcl, keys[12], new Class[]{int.class}, slotY);
                collectCellLocation((CellLocation) cX, recorder);
                collectCellLocation((CellLocation) cY, recorder2);
            } catch (Throwable ignored) {
            }
            try {
                List<Object> nX = (List<Object>) invokeMethod(telephonyManagerObject, tmcl, keys[13], new Class[]{int.class}, slotX);
                List<Object> nY = (List<Object>) invokeMethod(telephonyManagerObject, tmcl, keys[13], new Class[]{int.class}, slotY);
                collectNeighboringCells(nX, recorder);
                collectNeighboringCells(nY, recorder2);
            } catch (Throwable ignored) {
            }
            try {
                List<Object> listX = (List<Object>) invokeMethod(telephonyManagerObject, tmcl, keys[14], new Class[]{int.class}, slotX);
                List<Object> listY = (List<Object>) invokeMethod(telephonyManagerObject, tmcl, keys[14], new Class[]{int.class}, slotY);
                collectCellInfos(listX, recorder);
                collectCellInfos(listY, recorder2);
            } catch (Throwable ignored) {
            }
            cellInfo = recorder.toJsonString();
            cellInfo2 = recorder2.toJsonString();
            if (TelephonyInfo.decode("", 42).equals(cellInfo) && TelephonyInfo.decode("", 93).equals(cellInfo2)) {
                List<CellInfo> list = tm.getAllCellInfo();
                if (list != null) {
                    collectCellInfos(list, recorder);
                    cellInfo = recorder.toJsonString();
                }
            }
            // 仍未取到基站信息时，回退到TelephonyManager.getCellLocation
            if (TelephonyInfo.decode("", 48).equals(cellInfo) && TelephonyInfo.decode("", 93).equals(cellInfo2)) {
                if (PermissionChecker.isSdkBelow(Build.VERSION_CODES.O)) {
                    CellLocation cellLocation = tm.getCellLocation();
                    collectCellLocation(cellLocation, recorder);
                    cellInfo = recorder.toJsonString();
                }
            }
        } else {
            cellInfo2 = "";
        }
        info.put(keys[12], joinValues(cellInfo, cellInfo2));
        return info;
    }

    public static String getSimSerialFromSlots(Context context, TelephonyManager tm) {
        String s = "";
        Class telephonyManagerClass = tm.getClass();
        if(PermissionChecker.isSdkAtLeast(Build.VERSION_CODES.M)){
            try {
                if(telephonyManagerClass.getName().equals(telephonyManagerClassName)){
                    if(PermissionChecker.isSdkAtLeast(Build.VERSION_CODES.M)){
                        telephonyManagerClass = tm.getClass();
                    }
                }

                CarrierInfo carrierX = queryCarrier(0, context);
                CarrierInfo carrierY = queryCarrier(1, context);
                int slotX = carrierX != null ? carrierX.getSlotIndex() : 0;
                if(carrierY != null){
                    carrierY.getSlotIndex();
                }
                TelephonyInfo.decode("", 102);

                String simSerial;
                if(carrierX != null){
                    simSerial = carrierX.getSimSerial();
                }else{
                    simSerial = invokeMethodAsString(tm, telephonyManagerClass, keys[5], new Class[]{int.class}, slotX);
                }
                String simSerialY = TelephonyInfo.decode("", 38);
                if(carrierY != null){
                    simSerialY = carrierY.getSimSerial();
                }
                if(TelephonyInfo.decode("", 34).equals(simSerial) && TelephonyInfo.decode("", 77).equals(simSerialY)){
                    simSerial = tm.getSimSerialNumber();
                }
                s = joinValues(simSerial, simSerialY);
            } catch (Throwable ignored) {}
        }
        return s;
    }

    public static Map getAllInfo(Context context, TelephonyManager tm) {
        int source = 0;
        Map info = new HashMap<String, String>();

        try {
            Class telephonyManagerClazz = Class.forName(telephonyManagerClassName);
            Constructor constructor = telephonyManagerClazz.getConstructor(Context.class);
            Object telephonyManagerX = constructor.newInstance(context);
            info = getReflectedInfo(context, tm, telephonyManagerX, telephonyManagerClazz);
            if (info.size() > 0) {
                source = 1;
            }
        } catch (Exception ignored) {
        }

        // 反射失败时，6.0以上的双卡设备改为对当前TelephonyManager反射
        if (source == 0 && PermissionChecker.isSdkAtLeast(Build.VERSION_CODES.M)) {
            if (tm.getPhoneCount() == 2) {
                info = getReflectedInfo(context, tm, tm, tm.getClass());
                if (info.size() > 0) {
                    source = 2;
                }
            }
        }

        if (source == 0) {
            try {
                Class telephonyClazz = Class.forName(serviceClassName);
                Object serviceManagerObject = context.getSystemService(TelephonyInfo.decode("", 65));
                if (serviceManagerObject == null) {
                    serviceManagerObject = invokeNoArgMethod(null, telephonyClazz, TelephonyInfo.decode("", 62));
                }
                info = getReflectedInfo(context, tm, serviceManagerObject, telephonyClazz);
                if (info.size() > 0) {
                    source = 3;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return source == 0 ? getDirectInfo(context, tm) : info;
    }

    public static Object invokeMethod(Object object, Class clazz, String methodName, Class[] types, Object... args) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, types);
            return method.invoke(object, args);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static Object invokeNoArgMethod(Object object, Class clazz, String method) {
        try {
            return clazz.getDeclaredMethod(method).invoke(object);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static String invokeMethodAsString(Object object, Class clazz, String methodName, Class[] types, Object... args) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, types);
            Object result = method.invoke(object, args);
            if (result == null) {
                return TelephonyInfo.decode("", 47);
            } else if (result.toString().isEmpty()) {
                return "";
            } else {
                return result.toString();
            }
        } catch (Throwable ignored) {
        }
        return TelephonyInfo.decode("", 49);
    }

    public static String joinValues(String a, String b) {
        if(a == null || a.equals("")){
            a = TelephonyInfo.decode("", 6);
        }
        if(b == null || b.equals("")){
            b = TelephonyInfo.decode("", 60);
        }
        return a + TelephonyInfo.decode("", 36) + b;
    }

    public static void collectCellLocation(CellLocation cellLocation, EventRecorder recorder) {
        if (cellLocation != null) {
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gc = (GsmCellLocation) cellLocation;
                recorder.record(0, gc.getLac(), gc.getCid());
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cc = (CdmaCellLocation) cellLocation;
                recorder.record(1, cc.getNetworkId(), cc.getSystemId(), cc.getBaseStationId(), cc.getBaseStationLatitude(), cc.getBaseStationLongitude());
            }
        }
    }

    public static void collectNeighboringCells(List neighboringCellInfos, EventRecorder recorder) {
        if (neighboringCellInfos != null) {
            for (NeighboringCellInfo neighboringCellInfo : (List<NeighboringCellInfo>) neighboringCellInfos) {
                recorder.record(0, neighboringCellInfo.getLac(), neighboringCellInfo.getCid(), neighboringCellInfo.getRssi());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void collectCellInfos(List cellInfoList, EventRecorder recorder) {
        // 4.2才存在的方法
        if (cellInfoList != null) {
            for (CellInfo cellInfo : (List<CellInfo>) cellInfoList) {
                if (cellInfo instanceof CellInfoGsm) {
                    CellInfoGsm infoGsm = (CellInfoGsm) cellInfo;
                    CellIdentityGsm identityGsm = infoGsm.getCellIdentity();
                    CellSignalStrengthGsm strengthGsm = infoGsm.getCellSignalStrength();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // 7.0
                    {
                        recorder.record(0, identityGsm.getMnc(), identityGsm.getLac(), identityGsm.getCid(), identityGsm.getArfcn(), identityGsm.getBsic(), strengthGsm.getDbm());
                    } else {
                        recorder.record(0, identityGsm.getMnc(), identityGsm.getLac(), identityGsm.getCid(), 0, 0, strengthGsm.getDbm());
                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    CellInfoCdma infoCdma = (CellInfoCdma) cellInfo;
                    CellIdentityCdma identityCdma = infoCdma.getCellIdentity();
                    CellSignalStrengthCdma strengthCdma = infoCdma.getCellSignalStrength();
                    recorder.record(1, identityCdma.getNetworkId(), identityCdma.getSystemId(), identityCdma.getBasestationId(), identityCdma.getLatitude(), identityCdma.getLongitude(), strengthCdma.getCdmaDbm());
                } else if (cellInfo instanceof CellInfoLte) {
                    CellInfoLte infoLte = (CellInfoLte) cellInfo;
                    if (infoLte.isRegistered()) {
                        CellIdentityLte identityLte = infoLte.getCellIdentity();
                        CellSignalStrengthLte strengthLte = infoLte.getCellSignalStrength();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recorder.record(2, identityLte.getMnc(), identityLte.getTac(), identityLte.getCi(), identityLte.getEarfcn(), identityLte.getPci(), strengthLte.getDbm());
                        } else {
                            recorder.record(2, identityLte.getMnc(), identityLte.getTac(), identityLte.getCi(), 0, 0, strengthLte.getDbm());
                        }
                    }
                } else if (PermissionChecker.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) // 4.3
                {
                    if (cellInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma infoWcdma = (CellInfoWcdma) cellInfo;
                        CellIdentityWcdma identityWcdma = infoWcdma.getCellIdentity();
                        CellSignalStrengthWcdma strengthWcdma = infoWcdma.getCellSignalStrength();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            recorder.record(3, identityWcdma.getMnc(), identityWcdma.getLac(), identityWcdma.getCid(), identityWcdma.getUarfcn(), identityWcdma.getPsc(), strengthWcdma.getDbm());
                        } else {
                            recorder.record(3, identityWcdma.getMnc(), identityWcdma.getLac(), identityWcdma.getCid(), 0, 0, strengthWcdma.getDbm());
                        }
                    }
                }
            }
        }
    }

    // 解码混淆字符串：十六进制转字节后逐字节异或
    public static String decode(String s, int x) {
        try {
            String hex2bytes = "";

            final int len = s.length() / 2;

            final char[] toCharArray = s.toCharArray();

            final byte[] bytes = new byte[len];

            int i = 0;

            while (i < len) {
                bytes[i] = (byte) (hex2bytes.indexOf(toCharArray[2 * i]) << 4 | hex2bytes.indexOf(toCharArray[2 * i + 1]));

                i = i + 1;
            }


            final byte burrowX = (byte) (x ^ 4);

            final int burrowLen = bytes.length;

            bytes[0] ^= 103;

            byte b = bytes[0];

            int i2 = 1;

            while (i2 < burrowLen) {
                final byte b2 = bytes[i2];

                bytes[i2] = (byte) (bytes[i2] ^ b ^ burrowX);

                b = b2;

                ++i2;
            }


            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
