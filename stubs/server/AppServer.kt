package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app's own backend, which is not part of this project: users with their session
 * tokens, real-name and FDD states and article read counts, held in memory. Every request is a JSON
 * POST; every answer is {"code", "message", "data"}, code 0 on success.
 */
class AppServer {
    class User(val id: String, val imId: String, val name: String) {
        @Volatile var token: String? = null
        @Volatile var realNameDone = false
    }

    val users = ConcurrentHashMap<String, User>()
    /** FDD transaction number to the customer id whose real-name check passed in it. */
    val passedFddTransactions = ConcurrentHashMap<String, String>()
    val readCounts = ConcurrentHashMap<String, Int>()
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The base URL of this server, for the app's setting. */
    val url get() = "http://127.0.0.1:${http.address.port}/"

    /** Adds a user with a new session and gives back its token. */
    fun addUser(id: String, imId: String, name: String): String {
        val user = User(id, imId, name)
        user.token = UUID.randomUUID().toString()
        users[id] = user
        return user.token!!
    }

    fun start() = apply {
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.reader().readText()
        val request = gson.fromJson(body, JsonObject::class.java) ?: JsonObject()
        fun param(name: String) = request.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
        val user = users.values.firstOrNull { it.token != null && it.token == param("token") }
        val (code, message, data) = when (exchange.requestURI.path.trimStart('/')) {
            "token/refresh" -> user?.let {
                it.token = UUID.randomUUID().toString()
                Triple(0, "ok", mapOf("token" to it.token))
            }
            "user/info" -> user?.let { Triple(0, "ok", mapOf("id" to it.id, "imId" to it.imId, "name" to it.name)) }
            "login/cache" -> user?.let { Triple(0, "ok", mapOf("id" to it.id)) }
            "logout" -> user?.let {
                it.token = null
                Triple(0, "ok", null)
            }
            "auth/real" -> user?.let { Triple(0, "ok", mapOf("auth" to it.realNameDone)) }
            "auth/fdd" -> if (passedFddTransactions[param("fddTransactionNo")] == param("customerId")) {
                Triple(0, "ok", null)
            } else {
                Triple(1, "认证未通过，请重新认证", null)
            }
            "article/count" -> {
                val count = readCounts.merge(param("artId"), 1, Int::plus)
                Triple(0, "ok", mapOf("count" to count))
            }
            else -> Triple(404, "没有这个接口", null)
        } ?: Triple(401, "登录已失效，请重新登录", null)
        val bytes = gson.toJson(mapOf("code" to code, "message" to message, "data" to data)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
