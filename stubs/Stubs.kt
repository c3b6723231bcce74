// Stand-ins, on this machine only, for the servers that the app calls: BackendStub does the work of
// the backend (version file, offer store) and of the IP lookup service; startMailServer brings up
// GreenMail as the SMTPS server. stubs/hosts maps their host names to 127.0.0.1, and both use the
// certificate that build/android.sh makes (target/stub-keystore.p12).
package stubs

import com.icegreen.greenmail.configuration.GreenMailConfiguration
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

private val keystore = System.getProperty("stub.keystore", "target/stub-keystore.p12")
private val storepass = System.getProperty("stub.storepass", "stubpass")

/** HTTPS on 127.0.0.1:443. latestVersion is what the version file announces. */
class BackendStub(var latestVersion: String = "1.0") {
    /** Each offer posted to /api/api.php, as the JSON text that was received. */
    val offers = CopyOnWriteArrayList<String>()
    /** While false, the IP lookup answers 503, as a lookup service that is down. */
    var ipLookupAnswers = true
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(sslContext())
        server.createContext("/api/version.json") { exchange ->
            reply(exchange, """{"version":"$latestVersion","release_notes":"Fejlrettelser.","download_url":"https://backend.example/download/"}""")
        }
        server.createContext("/api/api.php") { exchange ->
            if (exchange.requestMethod == "POST") {
                offers.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                reply(exchange, """{"status":"ok"}""")
            } else {
                reply(exchange, """{"error":"POST only"}""", 405)
            }
        }
        // The IP lookup: GET /?format=json answers the caller's address.
        server.createContext("/") { exchange ->
            if (ipLookupAnswers) {
                reply(exchange, """{"ip":"${exchange.remoteAddress.address.hostAddress}"}""")
            } else {
                reply(exchange, """{"error":"unavailable"}""", 503)
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange, json: String, status: Int = 200) {
        val body = json.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun sslContext(): SSLContext {
        val store = KeyStore.getInstance("PKCS12")
        File(keystore).inputStream().use { store.load(it, storepass.toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(store, storepass.toCharArray())
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }
}

/** GreenMail's SMTPS on 127.0.0.1:465, taking any login, as the app's mail server. */
fun startMailServer(): GreenMail {
    System.setProperty("greenmail.tls.keystore.file", keystore)
    System.setProperty("greenmail.tls.keystore.password", storepass)
    return GreenMail(ServerSetup(465, "127.0.0.1", "smtps"))
        .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication())
        .apply { start() }
}
