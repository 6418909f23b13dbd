// Stand-in LRCLIB server on localhost, for Robolectric runs only: GET /api/get answers from a folder of
// .lrc files named "Artist - Title.lrc" (404 when none matches). Point the app at it with the system
// property lrclib.url set to baseUrl.
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class LrclibStandIn(private val folder: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/get") { exchange ->
            val params = exchange.requestURI.rawQuery.orEmpty().split('&').associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            // Only artist_name and track_name choose the file; any other query parameter, such as
            // the album or duration the real LRCLIB API also takes, is ignored.
            val wanted = "${params["artist_name"]} - ${params["track_name"]}.lrc"
            val file = folder.listFiles()?.firstOrNull { it.name.equals(wanted, ignoreCase = true) }
            val body = if (file == null) JSONObject().put("message", "Failed to find specified track") else {
                val synced = file.readText()
                JSONObject().put("trackName", params["track_name"]).put("artistName", params["artist_name"])
                    .put("syncedLyrics", synced)
                    .put("plainLyrics", synced.lines().joinToString("\n") { it.replace(Regex("""\[[^]]*]"""), "").trim() })
            }
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (file == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
