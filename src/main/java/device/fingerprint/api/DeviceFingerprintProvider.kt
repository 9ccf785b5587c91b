package device.fingerprint.api

/**
 * 设备指纹的操作
 *
 */
interface DeviceFingerprintProvider {
    /**
     * 每个供应商获取blackbox(设备指纹)的方法名字不同，无法统一，所以在接口物告知
     */
    fun getDeviceId(callback: (tokenKey: String, blackbox: String?) -> Unit)
    /**
     * 供应商名字
     */
    val name: String
}
