/*
 * Converts between byte arrays and hex text in three ways: a bracketed uppercase print format, a
 * plain lowercase string, and a parser for hex strings.
 */
package com.calderio.colorful.logic.utils

import java.util.Locale

@OptIn(ExperimentalStdlibApi::class)
object HexUtil {

    /**
     * Formats each byte as [0x..] followed by a space, so the bytes 0x0A and 0xFF print as "[0x0A]
     * [0xFF] ".
     */
    val cmdPrintFormat: HexFormat = HexFormat {
        upperCase = true
        bytes.bytePrefix = "[0x"
        bytes.byteSuffix = "] "
    }

    @JvmStatic
    fun bytesToHexString(src: ByteArray?): String? {
        val stringBuilder = StringBuilder("")
        // Null or empty input gives null. Otherwise each byte becomes two lowercase digits, so
        // 0x0A gives 0a.
        if (src == null || src.isEmpty()) {
            return null
        }
        for (b in src) {
            val v = b.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    private fun charToByte(c: Char): Byte =
        "0123456789ABCDEF".indexOf(c).toByte()

    fun hexStringToBytes(hexString: String): ByteArray {
        val hexString = hexString.uppercase(Locale.getDefault())
        // A trailing odd character is dropped, and mixed case is accepted: "0aFf" decodes to 0x0A,
        // 0xFF.
        val len = hexString.length / 2
        val chars: CharArray = hexString.toCharArray()
        val bytes = ByteArray(len)
        for (i in 0 until len) {
            val pos = i * 2
            bytes[i] = ((charToByte(chars[pos]).toInt() shl 4) or charToByte(chars[pos + 1]).toInt()).toByte()
        }
        return bytes
    }
}
