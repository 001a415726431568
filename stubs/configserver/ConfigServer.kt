// Stand-in for the remote config server behind KitApi (`<host>/ai-writer-config/`): a loopback
// HTTP server that answers the four kit/* endpoints from stored config in a JSON data file
// (keys "rule", "base", "appSwitch": {version, configs}; "popup": {messageId, version, country,
// type}). Point the app-feature com.oplus.aiwriter.main_host_address at `address` to use it.
package configserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oplus.aiwriter.framework.network.interceptor.SignHeaderInterceptor
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ConfigServer(private val dataFile: File) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Requests served so far, as "path?query". */
    val requests = mutableListOf<String>()

    val address: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    fun start(): ConfigServer = apply {
        server.createContext(PREFIX) { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val path = exchange.requestURI.rawPath
        val query = exchange.requestURI.rawQuery
        synchronized(requests) { requests.add(path + (query?.let { "?$it" } ?: "")) }
        // The request must carry the signature SignHeaderInterceptor computes over it.
        val signed = listOf(exchange.requestHeaders.getFirst("ouid") ?: "",
            exchange.requestHeaders.getFirst("timestamp") ?: "", path + (query?.let { "?$it" } ?: ""), body)
        if (exchange.requestHeaders.getFirst("sign") != SignHeaderInterceptor.sha256Hex(signed.joinToString("|"))) {
            exchange.sendResponseHeaders(403, -1)
            return
        }
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        val reply = when (path.removePrefix(PREFIX)) {
            "kit/getKitRuleInfoByNames" -> kitConfig(data.getAsJsonObject("rule"), params(query))
            "kit/getKitBaseInfoByNames" -> kitConfig(data.getAsJsonObject("base"), params(query))
            "kit/getAppSwitchInfoByNames" -> kitConfig(data.getAsJsonObject("appSwitch"), params(query))
            "kit/WritingAssistant/getPopupsConfig" ->
                popupConfig(data.getAsJsonObject("popup"), JsonParser.parseString(body).asJsonObject)
            else -> null
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = Gson().toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** -1300 when the client already has the stored version, else the records of the asked kits. */
    private fun kitConfig(stored: JsonObject, params: Map<String, String>): JsonObject {
        val version = stored.get("version").asInt
        if (params["version"] == version.toString()) return envelope(-1300, "no update", null)
        val kitNames = params["kitNames"].orEmpty().split(",").toSet()
        val configs = JsonArray()
        stored.getAsJsonArray("configs").forEach { config ->
            val filtered = JsonObject()
            config.asJsonObject.entrySet().forEach { (key, value) ->
                filtered.add(key, if (value.isJsonArray) {
                    JsonArray().also { out ->
                        value.asJsonArray.filter { it.asJsonObject.get("kitName")?.asString in kitNames }.forEach(out::add)
                    }
                } else value)
            }
            configs.add(filtered)
        }
        return envelope(200, "success", JsonObject().apply {
            addProperty("version", version)
            add("configs", configs)
        })
    }

    /** -1402 for another country, -1300 for the stored version, else the stored pop-up config. */
    private fun popupConfig(stored: JsonObject, request: JsonObject): JsonObject = when {
        !stored.get("country").asString.equals(request.get("country")?.asString, ignoreCase = true) ->
            envelope(-1402, "country not matched", null)
        request.get("version")?.takeIf { !it.isJsonNull }?.asString == stored.get("version").asString ->
            envelope(-1300, "no update", null)
        else -> envelope(200, "success", stored)
    }

    private fun envelope(code: Int, msg: String, data: JsonObject?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", data)
    }

    private fun params(query: String?): Map<String, String> =
        query.orEmpty().split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    companion object {
        private const val PREFIX = "/ai-writer-config/"
    }
}
