/*
 * Chunks the input, encrypts each chunk with the same Cipher and concatenates the blocks; the
 * Cipher returns to its initialized state after each doFinal, so it can be reused.
 */
package crypto

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA 加密：公钥为 Base64 编码的 X.509 公钥，PKCS#1 填充，超长数据分段加密
 */
object CryptoUtil {

    @JvmStatic
    fun encrypt(data: ByteArray, key: String): ByteArray {
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))) as RSAPublicKey
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // PKCS#1 填充占 11 字节
        val blockSize = (publicKey.modulus.bitLength() + 7) / 8 - 11
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < data.size) {
            val length = minOf(blockSize, data.size - offset)
            out.write(cipher.doFinal(data, offset, length))
            offset += length
        }
        return out.toByteArray()
    }
}
