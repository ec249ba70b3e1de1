/*
 * Sends every server request: post turns params into a JSON body, enqueues it on one shared OkHttp
 * client, reads the reply envelope off the main thread, then hands data or a message to the caller
 * on the main looper. The shared Gson also serialises what SPUtil stores.
 */
package com.draneria.base.net

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/** The app's server: JSON posts answered with {"code", "message", "data"}, code 0 on success. */
object Api {
    /** The server's base URL; the system property pharmacist.server points the app at another one. */
    val baseUrl: String get() = System.getProperty("pharmacist.server") ?: "https://api.shop.example/"
    val gson = Gson()
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    /** Posts params to path; the answer's data, or the failure's message, arrives on the main thread. */
    fun post(path: String, params: Map<String, Any?>, onFail: (String) -> Unit = {}, onSuccess: (JsonObject?) -> Unit) {
        val body = gson.toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType())
        // baseUrl is read on every call, so a changed system property applies to later requests;
        // paths carry no leading slash, as in auth/real.
        client.newCall(Request.Builder().url(baseUrl + path).post(body).build()).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { onFail("网络连接失败，请稍后重试") }
            }

            override fun onResponse(call: Call, response: Response) {
                // Any reply that is not a JSON object, whatever its HTTP status, becomes null here
                // and so gets the server-failure message; use closes the response.
                val answer = response.use { runCatching { gson.fromJson(it.body!!.string(), JsonObject::class.java) }.getOrNull() }
                main.post {
                    when {
                        answer == null -> onFail("服务器异常，请稍后重试")
                        // Only object data reaches onSuccess: {"code":0,"data":[1]} or no data at
                        // all gives onSuccess(null), while {"code":3,"message":"x"} gives
                        // onFail("x").
                        answer["code"].asInt == 0 -> onSuccess(answer["data"]?.takeIf { it.isJsonObject }?.asJsonObject)
                        else -> onFail(answer["message"].asString)
                    }
                }
            }
        })
    }
}
