/*
 * Buffers the most recently opened push notification in a shared companion map. It delivers that
 * notification to Dart over "com.xh.home/push_channel" when Dart calls push_setupListener.
 */
package com.xh.home

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class NotifyChannelUtils: MethodChannel.MethodCallHandler {

    companion object{
        private val channel = "com.xh.home/push_channel"
        private var methodChannel: MethodChannel? = null
        var pushMessageData: MutableMap<String, Any?> = HashMap()

        fun registerWith(binary: FlutterEngine){
            methodChannel = MethodChannel(binary.dartExecutor.binaryMessenger, channel)
            methodChannel?.setMethodCallHandler(NotifyChannelUtils())
        }

        fun onSysNoticeOpened(title: String?, content: String?, extraParams: MutableMap<String, String>?) {
            val data: MutableMap<String, Any?> = HashMap()
            data["title"] = title
            data["content"] = content
            data["extraParams"] = extraParams
            // Replaces the whole map, so an earlier notification that was not yet delivered is
            // dropped.
            pushMessageData = data
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "push_setupListener"){
            result.success(pushListenerState())
        }else{
            result.error("1001", "没有找到方法", null)
        }
    }

    private fun pushListenerState(): String{
        // Data is sent only when both title and content are non-null, then cleared so each
        // notification is delivered once. The same fixed string is returned whether or not
        // anything was sent.
        if (pushMessageData["title"] != null && pushMessageData["content"] != null){
            methodChannel?.invokeMethod("onSysNoticeOpened", pushMessageData)
            pushMessageData.clear()
        }
        return "推送数据"
    }
}
