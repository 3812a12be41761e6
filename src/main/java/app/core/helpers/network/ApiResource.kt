package app.core.helpers.network

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elmerio.model.singleton.AppSettingsHolder
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** One state of a request: loading shown or dismissed, then success or error with the server's body. */
data class ApiResource(val status: Status, val body: String? = null, val code: Int = 0) {
    enum class Status { success, error, showLoading, dismissLoading }
}

/** The store's HTTP API. Its base URL is one setting: the `store.api` property, else the store's own host. */
object StoreApi {
    var baseUrl: String = System.getProperty("store.api")?.takeIf { it.isNotBlank() } ?: "https://store.example/api/v1/"

    /** Answers the status code and body; a connection failure answers code 0 and no body. */
    fun call(method: String, path: String, body: ByteArray? = null, contentType: String = "application/json"): Pair<Int, String?> = try {
        val connection = URL(baseUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 5000
        connection.readTimeout = 15000
        AppSettingsHolder.token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        AppSettingsHolder.currency?.let { connection.setRequestProperty("Currency", it) }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", contentType)
            connection.outputStream.use { it.write(body) }
        }
        val code = connection.responseCode
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        code to stream?.bufferedReader()?.use { it.readText() }
    } catch (e: java.io.IOException) {
        0 to null
    }

    /** Runs the call off the main thread, telling each state to the main thread in order. */
    fun request(method: String, path: String, body: ByteArray? = null, contentType: String = "application/json"): LiveData<ApiResource> {
        val live = MutableLiveData<ApiResource>()
        val main = Handler(Looper.getMainLooper())
        main.post { live.value = ApiResource(ApiResource.Status.showLoading) }
        thread {
            val (code, text) = call(method, path, body, contentType)
            main.post {
                live.value = ApiResource(ApiResource.Status.dismissLoading)
                live.value = ApiResource(if (code in 200..299) ApiResource.Status.success else ApiResource.Status.error, text, code)
            }
        }
        return live
    }
}
