/*
 * Implements both interfaces on top of FMAgent. initialize accepts only a ZenbeDexConfig, picks
 * the production or sandbox environment from isProductEnv, and passes the trimmed partner code
 * with installed-package collection turned off. The context is stored only when the init callback
 * delivers a non-null blackbox, and that stored context also serves as the isInitialized flag.
 * getDeviceId then calls FMAgent.onEvent with the stored context and returns the result under the
 * "tdid" key.
 */
package device.fingerprint.zenbedex

import android.content.Context
import cn.zenbedex.android.shell.FMAgent
import cn.zenbedex.android.shell.inter.FMCallback
import device.fingerprint.api.DeviceFingerprintProvider
import device.fingerprint.init.SdkInitializer
import melravan.core.facade.log.Logger

/**
 * 同盾sdk的实现
 *
 */
class ZenbeDexSdk : SdkInitializer, DeviceFingerprintProvider {
    /**
     * sdk组件名字
     */
    override val name = sdkName

    /**
     * 加载同盾sdk参数
     * @param partnerCode 机构名称
     * @param isProductEnv 产品环境
     */
    data class ZenbeDexConfig(
        val partnerCode: String,
        val isProductEnv: Boolean
    ) : SdkInitializer.SdkOptions

    /**
     * Stays null until a successful init callback; isInitialized is derived from it, so no
     * separate flag needs to be kept in sync.
     */
    private var appContext: Context? = null

    /**
     * 加载同盾sdk
     * @param config 使用TongDunConfig
     */
    override fun initialize (
        context: Context,
        config: SdkInitializer.SdkOptions,
        callback: (initialized: Boolean, errorMessage: String?) -> Unit
    ) {
        // Other option types are rejected without calling FMAgent.
        if (config is ZenbeDexConfig) {
            // 使用全局Context, 取不到时使用传入的Context
            val ctx = context.applicationContext ?: context
            // 同盾提供两种环境调试和生产, 在app调试阶段可以先使用调试环境, 接入风控后就要使用生产环境了.
            val env = if (config.isProductEnv) {
                FMAgent.ENV_PRODUCTION
            } else {
                FMAgent.ENV_SANDBOX
            }
            // 机构名称
            val partnerCode = config.partnerCode.trim()
            // 其他参数
            val params = mutableMapOf(
                Pair(FMAgent.OPTION_PARTNER_CODE, partnerCode),
                Pair(FMAgent.OPTION_INSTALLPACKAGES_ENABLE, false)
            )
            // 调用同盾获取设备指纹(blackbox)的sdk
            FMAgent.initWithCallback(ctx, env, params, object: FMCallback {
                // Success depends only on the blackbox being non-null; the blackbox from
                // initialization is not kept or passed to the caller.
                override fun onEvent(blackbox: String?) {
                    // 加载完毕后(即使是出错了也是回调告知的), 如果要获取token必需拿到Context
                    if (blackbox != null) {
                        appContext = ctx
                        callback(true, null)
                    } else {
                        callback(false, "同盾FMCallback中返回的blackbox为null")
                    }
                }
            })
        } else {
            callback(false, "未使用同盾配置, 无法加载同盾SDK")
        }
    }

    /**
     * 获取token(设备指纹)
     * @param callback 里面有把idKey(如ydid)和token(对应的设备指纹)进行回调
     */
    override fun getDeviceId(callback: (tokenKey: String, blackbox: String?) -> Unit) {
        // The blackbox comes from FMAgent.onEvent and is handed to the callback before getDeviceId
        // returns, so no second callback layer is involved.
        if (isInitialized) {
            callback(tokenKey, FMAgent.onEvent(appContext))
        } else {
            Logger.warn("同盾SDK未初始化, 暂时无法获取blackbox(设备指纹)")
            // Mirrors the YiDun behaviour: the caller always gets an answer, here the key with
            // null.
            callback(tokenKey, null)
        }
    }

    /**
     * 同盾SDK是否完成初始化闭环
     */
    val isInitialized
        get() = appContext != null

    companion object {
        /**
         * 供应商sdk名字
         */
        private const val sdkName = "ZenbeDex SDK"

        /**
         * 同盾获取设备指纹的key
         */
        private const val tokenKey = "tdid"
    }
}
