// Stand-in for the Huawei OBS service, which can't be had here: an HTTPS server on 127.0.0.1 and a
// free port, with a self-signed key that keytool makes when it starts. Each bucket is a folder of
// root; a PUT of /{bucket}/{objectKey} stores the body there, an unknown bucket answers NoSuchBucket.
package com.quarotra.hw_oss.huawei_oss_sdk

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class ObsStubServer(val root: File) : AutoCloseable {
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val endPoint get() = "127.0.0.1:${server.address.port}"

    init {
        val pass = "obs-stub".toCharArray()
        val keys = File(root, "stub-key.p12").apply { delete() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        ProcessBuilder(keytool, "-genkeypair", "-keystore", keys.path, "-storetype", "PKCS12", "-storepass", String(pass),
            "-alias", "obs", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2").inheritIO().start().waitFor()
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, pass) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, pass) }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        // No request signature is checked here, unlike OBS, which rejects a bad signature; any
        // method but PUT, or a path without an object key, gets 405.
        server.createContext("/") { exchange ->
            val parts = exchange.requestURI.path.removePrefix("/").split("/", limit = 2)
            val bucket = File(root, parts[0])
            if (exchange.requestMethod != "PUT" || parts.size < 2) {
                exchange.sendResponseHeaders(405, -1)
            } else if (!bucket.isDirectory) {
                val xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchBucket</Code>" +
                    "<Message>The specified bucket does not exist</Message><RequestId>stub</RequestId>" +
                    "<HostId>${endPoint}</HostId><BucketName>${parts[0]}</BucketName></Error>"
                exchange.responseHeaders.add("Content-Type", "application/xml")
                exchange.sendResponseHeaders(404, xml.length.toLong())
                exchange.responseBody.write(xml.toByteArray())
            } else {
                val body = exchange.requestBody.readBytes()
                File(bucket, parts[1]).apply { parentFile.mkdirs() }.writeBytes(body)
                val md5 = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02x".format(it) }
                exchange.responseHeaders.add("ETag", "\"$md5\"")
                exchange.sendResponseHeaders(200, -1)
            }
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
