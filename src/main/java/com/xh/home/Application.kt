/*
 * Flutter application class that wraps its constructor, attachBaseContext and onCreate in
 * ApplicationInjector start and end calls, so each phase is bracketed before and after the
 * superclass work.
 */
package com.xh.home

import android.content.Context
import com.aliyun.emas.apm.performance.ApplicationInjector
import io.flutter.app.FlutterApplication

class Application : FlutterApplication() {

    init {
        ApplicationInjector.constructorStart()
        ApplicationInjector.constructorEnd()
    }

    override fun onCreate() {
        ApplicationInjector.onCreateStart()
        super.onCreate()
        ApplicationInjector.onCreateEnd()
    }

    override fun attachBaseContext(context: Context) {
        ApplicationInjector.attachBaseContextStart()
        super.attachBaseContext(context)
        ApplicationInjector.attachBaseContextEnd()
    }
}
