/*
 * Implements both the SDK-setup and device-fingerprint interfaces on top of the WatchMan library.
 * initialize must run first with a YiDunSdkConfig, and only a WatchMan result code of 200 sets
 * isInitialized. getDeviceId checks that flag. When it is set, getDeviceId passes the caller's
 * callback to WatchMan.getToken wrapped in YiDunTokenCallback; otherwise it answers immediately
 * with the "ydid" key and a null token. Both outcomes arrive through callbacks rather than return
 * values.
 */
package device.fingerprint.yidun

import android.content.Context
import com.netease.mobsec.InitCallback
import com.netease.mobsec.WatchMan
import com.netease.mobsec.WatchManConf
import device.fingerprint.api.DeviceFingerprintProvider
import device.fingerprint.init.SdkInitializer
import melravan.core.facade.log.Logger

/**
 * 易盾sdk的实现
 *
 */
class YiDunSdk : SdkInitializer, DeviceFingerprintProvider {
    /**
     * sdk组件名字
     */
    override val name = sdkName

    /**
     * 加载易盾sdk参数
     * @param productNumber 易盾提供的产品编号
     * @param watchManConfig 易盾提供的configs
     */
    data class YiDunSdkConfig(
        val productNumber: String,
        val watchManConfig: WatchManConf
    ) : SdkInitializer.SdkOptions

    /**
     * 加载易盾sdk
     * @param config 使用 [YiDunSdkConfig]
     */
    override fun initialize(
        context: Context,
        config: SdkInitializer.SdkOptions,
        callback: (initialized: Boolean, errorMessage: String?) -> Unit
    ) {
        // Any other SdkOptions type never reaches WatchMan and goes to the else branch, so the
        // callback is invoked exactly once on either path.
        if (config is YiDunSdkConfig) {
            WatchMan.init(
                // 使用全局Context
                context.applicationContext,
                config.productNumber.trim(),
                config.watchManConfig,
                object : InitCallback {
                    override fun onResult(code: Int, msg: String?) {
                        // Only 200 counts as success; any other code leaves isInitialized
                        // untouched, so an SDK that never initialized keeps returning null tokens.
                        if (code == 200) {
                            isInitialized = true
                            callback(true, msg)
                        } else {
                            val message = """
                                $name 初始化错误, 当前productNumber: ${config.productNumber}, 三方报错信息 -> code: $code and msg: $msg
                                * 易盾SDK错误码一览:
                                    * 200	成功
                                    * 1001	产品编号错误
                                    * 1003	SDK初始化参数非法
                                    * 1004	SDK初始化异常
                                """.trimIndent()
                            // The failure message repeats the untrimmed productNumber, which helps
                            // when stray whitespace or a wrong code causes 1001.
                            callback(false, message)
                        }
                    }
                }
            )
        } else {
            callback(false, "未使用易盾配置, 无法加载易盾SDK")
        }
    }

    /**
     * 易盾SDK是否完成初始化闭环
     */
    var isInitialized = false
        /**
         * Only the success branch of initialize writes this flag, and nothing here resets it to
         * false.
         */
        private set

    /**
     * 获取token(设备指纹)
     * @param callback 里面有把idKey(如ydid)和token(对应的设备指纹)进行回调
     */
    override fun getDeviceId(callback: (tokenKey: String, blackbox: String?) -> Unit) {
        if (isInitialized) {
            WatchMan.getToken(YiDunTokenCallback(callback))
        } else {
            Logger.warn("易盾SDK未初始化, 暂时无法获取token(设备指纹)")
            // The callback still fires, synchronously, with the key and a null value, so callers
            // are never left waiting when setup has not finished.
            callback(tokenKey, null)
        }
    }

    companion object {
        /**
         * 供应商sdk名字
         */
        private const val sdkName = "YiDun SDK"

        /**
         * 易盾获取设备指纹的key
         */
        internal const val tokenKey = "ydid"
    }
}
