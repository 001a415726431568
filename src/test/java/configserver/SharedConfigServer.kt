package configserver

import java.io.File

/**
 * One config server for the whole test run: the app keeps the host it read first for the whole
 * process, so every test that talks to the server uses this one.
 */
object SharedConfigServer {
    /**
     * lazy starts the server on first use, and at most once per process, even across threads.
     */
    val server: ConfigServer by lazy {
        ConfigServer(File(SharedConfigServer::class.java.getResource("/configserver/config.json")!!.toURI())).start()
    }
}
