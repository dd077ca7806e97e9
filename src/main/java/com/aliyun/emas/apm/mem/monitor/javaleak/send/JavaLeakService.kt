/*
 * Reads every stored report file in a directory, parses its JSON into a ReportData and hands it to
 * a Reporter, deleting the file once that report's task succeeds. Work is queued through the
 * companion's start, which puts the session id and the send-old flag into intent extras that
 * onHandleWork reads back. Files whose JSON is malformed or missing a required key are deleted
 * instead of sent.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.send

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.aliyun.emas.apm.mem.monitor.a
import com.aliyun.emas.apm.mem.monitor.g
import com.aliyun.emas.apm.report.AppInfo
import com.aliyun.emas.apm.report.ReportData
import com.aliyun.emas.apm.report.Reporter
import com.aliyun.emas.apm.report.Sdk
import com.google.android.gms.tasks.Task
import java.io.File
import kotlin.io.extension
import kotlin.io.nameWithoutExtension
import kotlin.io.readText
import org.json.JSONException
import org.json.JSONObject

class JavaLeakService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // If no Reporter is returned, the work ends and no file is read or deleted.
        val reporter: Reporter = a.a().c() ?: return
        val reportDir: File = g(applicationContext).b()
        val sendOld = intent.getBooleanExtra("extra_send_old", false)
        val sessionId = intent.getStringExtra("extra_sessionId")
        // When sending old reports, the current session's report is skipped
        val files: Array<File> = reportDir.listFiles()?.filter { it.isFile }?.filter {
            // With sendOld false, every file passes, including the one named after the current
            // session.
            if (sendOld) {
                it.nameWithoutExtension != sessionId
            } else {
                true
            }
        }?.toTypedArray() ?: return

        for (file in files) {
            try {
                // Any missing required key (payload, eventTime, sampleRate, sdk or app) throws
                // JSONException, so the catch below deletes the file.
                val json: JSONObject = JSONObject(file.readText())
                val payload: JSONObject = json.getJSONObject("payload")
                val eventTime: Long = json.getLong("eventTime")
                val sampleRate: Float = json.getDouble("sampleRate").toFloat()
                val sdk: Sdk = Sdk.fromJson(json.getJSONObject("sdk"))
                val appInfo: AppInfo = AppInfo.fromJson(json.getJSONObject("app"))
                // The launch time falls back to eventTime when the key is absent. If the key is
                // present but not numeric, optLong gives 0.
                val launchTime: Long =
                    if (json.has("launchTime")) json.optLong("launchTime") else eventTime
                // The file name carries the session id and the type, so "s1.heap" gives session
                // "s1" and type "heap".
                val sessionId1: String = file.nameWithoutExtension
                val type: String = file.extension
                val reportData = ReportData(
                    type,
                    eventTime,
                    launchTime,
                    payload,
                    sdk,
                    appInfo,
                    sampleRate,
                    sessionId1,
                    file
                )
                // Deletion runs later in the task continuation, so the loop does not wait for one
                // report before sending the next.
                reporter.report(reportData).continueWith {
                    deleteSentFile(it)
                }
            } catch (e: JSONException) {
                file.delete()
            }
        }
    }

    private fun deleteSentFile(it: Task<ReportData>) {
        if (it.result.success) {
            val file = it.result.file
            file?.delete()
        }
    }

    companion object {
        /**
         * With the defaults, sendOld is false, so every file is sent.
         */
        fun start(context: Context, sessionId: String = "", sendOld: Boolean = false) {
            val intent = Intent(context, JavaLeakService::class.java)
            intent.putExtra("extra_sessionId", sessionId)
            intent.putExtra("extra_send_old", sendOld)
            // The job id is fixed; JobIntentService expects the same id on every enqueue for this
            // service class.
            JobIntentService.enqueueWork(context, JavaLeakService::class.java, 6191610, intent)
        }

    }
}
