/*
 * XORs a range of bytes in place against a 20-byte key whose last byte is last_key truncated to a
 * byte.
 */
package com.calderio.colorful.logic.utils

import kotlin.experimental.xor

object EncryptUtil {
    /**
     * 简单加密
     */
    @JvmStatic
    fun encode(src: ByteArray, start_idx: Int, end_idx: Int, last_key: Int) {
        val enc_key = byteArrayOf(
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            0x00,
            last_key.toByte()
        )

        var cnt = start_idx
        // Covers start_idx through end_idx inclusive and stops early at the end of src. Running
        // encode again with the same arguments restores the original bytes.
        while (cnt <= end_idx && cnt < src.size) {
            for (i in 0..19) {
                src[cnt] = (enc_key[i] xor src[cnt])
            }
            cnt++
        }
    }

}
