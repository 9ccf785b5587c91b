/*
 * Holds one EventState per device attribute, each tagged with a fixed Order number. All slots are
 * created eagerly, so every field exists even for attributes that are never filled. The numbers
 * are sparse rather than consecutive, so an item's number cannot be worked out from its position
 * in the class.
 */
package cn.zenbedex.android.core.deviceinfo;

import cn.zenbedex.android.core.annotation.Order;

/**
 * 一次采集的设备画像, 每项按@Order编号写入报告
 */
public class CollectedData {
    /**
     * Each CollectedData gets its own EventState objects, so two instances never share a slot, and
     * no field is null before collection fills it.
     */
    @Order(1) public EventState packageName = new EventState();
    @Order(2) public EventState appVersion = new EventState();
    @Order(3) public EventState androidId = new EventState();
    @Order(4) public EventState screenSize = new EventState();
    @Order(5) public EventState screenDensity = new EventState();
    @Order(6) public EventState model = new EventState();
    @Order(7) public EventState brand = new EventState();
    @Order(8) public EventState osVersion = new EventState();
    @Order(9) public EventState buildFingerprint = new EventState();
    @Order(10) public EventState locale = new EventState();
    @Order(11) public EventState timeZone = new EventState();
    @Order(12) public EventState debuggerConnected = new EventState();
    @Order(13) public EventState appLabel = new EventState();
    @Order(14) public EventState targetSdk = new EventState();
    @Order(15) public EventState batteryLevel = new EventState();
    @Order(16) public EventState dataDir = new EventState();
    @Order(17) public EventState totalMemory = new EventState();
    @Order(18) public EventState packageCount = new EventState();
    @Order(19) public EventState adbEnabled = new EventState();
    @Order(20) public EventState networkType = new EventState();
    @Order(21) public EventState wifiState = new EventState();
    @Order(22) public EventState vendorIds = new EventState();
    /**
     * Numbering jumps from 22 to 30 here, so these items cannot be found by counting fields from
     * the top.
     */
    @Order(30) public EventState telephony = new EventState();
    @Order(31) public EventState baseband = new EventState();
    @Order(32) public EventState signatureMd5 = new EventState();
    @Order(33) public EventState ipList = new EventState();
    @Order(34) public EventState stackTraceFlags = new EventState();
    @Order(35) public EventState classLoaderPath = new EventState();
    @Order(36) public EventState box = new EventState();
    @Order(37) public EventState sensors = new EventState();
    @Order(38) public EventState deviceId = new EventState();
    /**
     * After 38 the numbers jump to 42 and then 51; a new field needs an unused number, since
     * reusing one would give two fields the same Order value.
     */
    @Order(42) public EventState timestamp = new EventState();
    @Order(51) public EventState installTime = new EventState();
}
