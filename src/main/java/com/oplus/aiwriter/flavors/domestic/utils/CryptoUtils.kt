/*
 * Two key helpers: one reads an RSA public key from Base64 text holding X.509-encoded bytes, the
 * other creates a new random 128-bit AES key.
 */
package com.oplus.aiwriter.flavors.domestic.utils

import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.interfaces.RSAPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object CryptoUtils {
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun parsePublicKey(encodeKey: String?): RSAPublicKey {
        // The basic Base64 decoder rejects line breaks and URL-safe characters with
        // IllegalArgumentException. A null string also throws.
        val decode = Base64.getDecoder().decode(encodeKey)
        return KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(decode)) as RSAPublicKey
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun generateAesKey(): SecretKey {
        val keyGen = KeyGenerator.getInstance("AES")
        // 128 is the key length in bits, giving a 16-byte key.
        keyGen.init(128)
        return keyGen.generateKey()
    }
}
