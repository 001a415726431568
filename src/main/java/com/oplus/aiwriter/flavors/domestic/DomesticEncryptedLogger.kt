/*
 * Writes log messages in encrypted form: each message is cut into chunks, and every chunk is
 * sealed with its own fresh AES-GCM key. That key and its IV are then wrapped with an embedded RSA
 * public key. Each chunk becomes one info line, and a failing chunk is reported at error level and
 * skipped while the remaining chunks continue.
 */
package com.oplus.aiwriter.flavors.domestic

import com.oplus.aiwriter.flavors.domestic.utils.CryptoUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import contracts.Logger
import java.nio.charset.StandardCharsets
import java.util.Base64
import javax.crypto.Cipher

class DomesticEncryptedLogger : Logger {
    override fun log(tag: String, msg: String) {
        // Length counts UTF-16 characters, so a message above 30720 characters is dropped and only
        // a masked form of it is logged.
        val maxLength = 30 * 1024
        if (msg.length > maxLength) {
            KitLog.info(tag, "log msg too long, omit it. msg = ${TextFormatUtils.maskMiddle(msg)}")
            return
        }
        val note = 1024
        // Example: a 2500-character message yields chunks of 1024, 1024 and 452 characters; an
        // empty message yields no chunks and logs nothing.
        val subData = chunkMessage(msg, note)
        subData.forEach {
            encryptAndLog(tag, it)
        }
    }

    // 消息用随机AES密钥加密，AES密钥与IV再用RSA公钥加密后一并输出
    private fun encryptAndLog(
        tag: String,
        msg: String
    ) {
        val start = System.currentTimeMillis()
        runCatching {
            val secreKey = CryptoUtils.generateAesKey()
            val keyBase64 = Base64.getEncoder().encodeToString(secreKey.encoded)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // No IV is passed, so the cipher makes a random one at init; it has to be read after
            // this call.
            cipher.init(Cipher.ENCRYPT_MODE, secreKey)

            val ivBase64 = Base64.getEncoder().encodeToString(cipher.iv)
            val encryptedBytes = cipher.doFinal(msg.toByteArray(StandardCharsets.UTF_8))
            val encryptedBase64 = Base64.getEncoder().encodeToString(encryptedBytes)

            // The key and IV are joined with & so a reader can split them apart after RSA
            // decryption.
            val keyString = "$keyBase64&$ivBase64"
            val rsaCipher = Cipher.getInstance("RSA/NONE/OAEPPadding")
            val publicKey = CryptoUtils.parsePublicKey(PUBLIC_KEY)
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey)
            val encryptedKeyStringBytes =
                rsaCipher.doFinal(keyString.toByteArray(StandardCharsets.UTF_8))
            val keycryptedString = Base64.getEncoder().encodeToString(encryptedKeyStringBytes)

            // Fields between the markers: AES ciphertext with its GCM tag, the RSA-wrapped key
            // string, and the elapsed milliseconds.
            KitLog.info(tag, "[AI_WRITER_SECRET_LOG][START][$encryptedBase64][$keycryptedString][${System.currentTimeMillis() - start}][END]")
        }.getOrElse {
            KitLog.error(tag, "logData error:$it")
            return@getOrElse
        }
    }

    private fun chunkMessage(input: String, chunkSize: Int): List<String> {
        if (chunkSize <= 0) return emptyList()
        return input.chunked(chunkSize)
    }

    companion object {
        private const val PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDob3drSy7cpaEBulqXw4PW+bovc4XGZDG2tPYjqaKA02AMJnNCGV6W9cZxhIFZ4xTlNpeoetIJRv5PeFhRF30y6ll7qKuvX5phhrueo8umKDws0ArSvDtwhaojPOk+6NcV6ICUwnI/ClB/x55VriDMYD64V4ILtW1GMhCJyDHnNQIDAQAB"
    }
}
