/*
 * Packs eight 12-bit values into 12 bytes and unpacks them to 16 bytes. In the 16-byte form each
 * value takes two bytes, left-aligned, and the low nibble of the second byte is zero.
 * convert16to12 undoes convert12to16. isContains and isEquals unpack the 12-byte form the same way
 * and compare the values pair by pair. If an array is too short, the converters do nothing and the
 * two checks return false.
 */
package com.calderio.colorful.logic.utils

object CompressUtil {

    /**
     * 12bit数组转成16bit数组
     */
    fun convert12to16(src: ByteArray, dst: ByteArray) {
        // Each true/false pair of steps turns three source bytes into four: AB CD EF becomes AB C0
        // DE F0, which holds the values 0xABC and 0xDEF.
        if (src.size >= 12 && dst.size >= 16) {
            var flag = true
            var i = 0
            var j = 0
            while (i < 16) {
                if (flag) {
                    dst[i] = src[j++]
                    dst[i + 1] = (src[j].toInt() and 0xF0).toByte();
                } else {
                    dst[i] = ((src[j++].toInt() and 0x0F) shl 4).toByte()
                    dst[i] = (dst[i].toInt() or (src[j].toInt() and 0xF0 shr 4)).toByte()
                    dst[i + 1] = ((src[j++].toInt() and 0x0F) shl 4).toByte()
                }
                flag = !flag
                i += 2
            }
        }
    }

    /**
     * 16bit数组转成12bit数组
     */
    fun convert16to12(src: ByteArray, dst: ByteArray) {
        // The low nibble of each odd source byte is dropped, so AB C0 DE F0 packs back to AB CD
        // EF.
        if (src.size >= 16 && dst.size >= 12) {
            var flag = true
            var i = 0
            var j = 0
            while (j < 16) {
                if (flag) {
                    dst[i++] = src[j]
                    dst[i] = (src[j + 1].toInt() and 0xF0).toByte();
                } else {
                    // This ORs into the byte whose high nibble the previous true step wrote, so
                    // the steps must alternate and must start with true.
                    dst[i] = (dst[i].toInt() or (src[j].toInt() shr 4 and 0x0F)).toByte();
                    dst[++i] = ((src[j].toInt() and 0x0F) shl 4).toByte()
                    dst[i] = (dst[i].toInt() or (src[j + 1].toInt() and 0xF0 shr 4)).toByte()
                    i++
                }
                flag = !flag
                j += 2
            }
        }
    }

    /**
     * Returns true at the first unpacked value that equals src2[0] plus the high nibble of
     * src2[1]. The low nibble of src2[1] is ignored.
     */
    fun isContains(src12: ByteArray, src2: ByteArray): Boolean {
        val src16 = ByteArray(16)
        if (src12.size < 12 || src2.size < 2) {
            return false
        } else {
            var flag = true
            var i = 0
            var j = 0
            while (i < 16) {
                if (flag) {
                    src16[i] = src12[j++]
                    src16[i + 1] = (src12[j].toInt() and 0xF0).toByte();
                } else {
                    src16[i] = ((src12[j++].toInt() and 0x0F) shl 4).toByte()
                    src16[i] = (src16[i].toInt() or (src12[j].toInt() and 0xF0 shr 4)).toByte()
                    src16[i + 1] = ((src12[j++].toInt() and 0x0F) shl 4).toByte()
                }
                if (src16[i] == src2[0] && src16[i + 1] == (src2[1].toInt() and 0xF0).toByte()) {
                    return true
                }
                flag = !flag
                i += 2
            }
        }
        return false
    }


    /**
     * 16bit数组与12bit数组是否相同
     */
    fun isEquals(src16: ByteArray, src12: ByteArray): Boolean {
        val src16_2 = ByteArray(16)
        if (src12.size < 12) {
            return false
        } else {
            var flag = true
            var i = 0
            var j = 0
            while (i < 16) {
                if (flag) {
                    src16_2[i] = src12[j++]
                    src16_2[i + 1] = (src12[j].toInt() and 0xF0).toByte();
                } else {
                    src16_2[i] = ((src12[j++].toInt() and 0x0F) shl 4).toByte()
                    src16_2[i] = (src16_2[i].toInt() or (src12[j].toInt() and 0xF0 shr 4)).toByte()
                    src16_2[i + 1] = ((src12[j++].toInt() and 0x0F) shl 4).toByte()
                }
                // Only src12 is length-checked. src16 is read at indexes 0 to 15, and the low
                // nibble of each of its odd bytes is ignored.
                if (src16_2[i] != src16[i] || src16_2[i + 1] != (src16[i + 1].toInt() and 0xF0).toByte()) {
                    return false
                }
                flag = !flag
                i += 2
            }
        }
        return true
    }

}
