/*
 * Hosts the Flutter UI, registers the login and push method channels when the engine is
 * configured, and passes notification-popup opens to NotifyChannelUtils on the UI thread. Every
 * lifecycle override brackets its superclass call with ActivityInjector pre and post hooks.
 */
package com.xh.home

import android.content.Intent
import android.os.Bundle
import com.alibaba.sdk.android.push.popup.PopupNotifyClick
import com.aliyun.emas.apm.performance.ActivityInjector
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity: FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        FlutterUtils.registerWith(flutterEngine)
        NotifyChannelUtils.registerWith(flutterEngine)
        // Handed the launch intent, so a popup notification that started this activity is handled.
        // The listener only stores the notification through onSysNoticeOpened; Dart receives it
        // later, when it calls push_setupListener.
        PopupNotifyClick(PopupNotifyClick.OnPopupNoticeOpenedListener{ title, content, extraParams ->
            runOnUiThread {
                NotifyChannelUtils.onSysNoticeOpened(title, content, extraParams);
            }
        }).onCreate(this, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Repeats the popup handling for intents delivered to an already running instance, because
        // configureFlutterEngine only saw the original launch intent.
        PopupNotifyClick(PopupNotifyClick.OnPopupNoticeOpenedListener{ title, content, extraParams ->
            runOnUiThread{
                NotifyChannelUtils.onSysNoticeOpened(title, content, extraParams)
            }
        }).onCreate(this, intent)
    }

    /**
     * Each lifecycle method below follows the same order: pre hook, superclass call, then post
     * hook.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInjector.onActivityPreCreated(this)
        super.onCreate(savedInstanceState)
        ActivityInjector.onActivityPostCreated(this)
    }

    override fun onDestroy() {
        ActivityInjector.onActivityPreDestroyed(this)
        super.onDestroy()
        ActivityInjector.onActivityPostDestroyed(this)
    }

    override fun onPause() {
        ActivityInjector.onActivityPrePaused(this)
        super.onPause()
        ActivityInjector.onActivityPostPaused(this)
    }

    override fun onRestart() {
        ActivityInjector.onActivityPreRestarted(this)
        super.onRestart()
        ActivityInjector.onActivityPostRestarted(this)
    }

    override fun onResume() {
        ActivityInjector.onActivityPreResumed(this)
        super.onResume()
        ActivityInjector.onActivityPostResumed(this)
    }

    override fun onStart() {
        ActivityInjector.onActivityPreStarted(this)
        super.onStart()
        ActivityInjector.onActivityPostStarted(this)
    }

    override fun onStop() {
        ActivityInjector.onActivityPreStopped(this)
        super.onStop()
        ActivityInjector.onActivityPostStopped(this)
    }

}
