/*
 * Serves the "com.xh.home/login" method channel: registerWith binds a new handler to an engine's
 * messenger, and onMethodCall answers "getLogin" and "splash", returning an error for any other
 * method name.
 */
package com.xh.home

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterUtils: MethodChannel.MethodCallHandler {

    companion object{
        private val channel = "com.xh.home/login"
        private var methodChannel: MethodChannel? = null

        /**
         * Each call replaces the stored channel, so only the latest engine's channel is kept.
         */
        fun registerWith(binary: FlutterEngine){
            methodChannel = MethodChannel(binary.dartExecutor.binaryMessenger, channel)
            methodChannel?.setMethodCallHandler(FlutterUtils())
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when{
            call.method == "getLogin" ->{
                result.success(getLogin(call.argument("url") as String?, call.argument("key") as String?))
            }
            call.method == "splash" -> {
                // A missing splash argument makes let skip, so the reply is null; otherwise the
                // boolean is returned unchanged.
                result.success((call.argument("splash") as Boolean?)?.let { splashState(it) })
            }
            else -> result.error("code", "error", null)
        }
    }

    /**
     * Returns a fixed success string only when both url and key are non-null.
     */
    private fun getLogin(url: String?,  key: String?): String{
        return if (url != null && key != null){
            "调用登录成功"
        } else {
            "调用登录失败"
        }

    }

    private fun splashState(splash: Boolean): Boolean{
        return splash
    }
}
