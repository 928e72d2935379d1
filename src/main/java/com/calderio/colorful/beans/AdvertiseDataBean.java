/*
 * Turns one advertising packet into two-byte host and device addresses, the segment's decode
 * parameter and a command table. refresh resets the scalar fields, picks where the segment starts
 * and calls parserCommand. parserCommand decodes the segment through EncryptUtil and fills fields
 * only when the decoded marker matches. commands is never cleared, so its entries accumulate
 * across refreshes.
 */
package com.calderio.colorful.beans;

import android.util.SparseArray;

import com.calderio.colorful.logic.utils.EncryptUtil;
import com.calderio.colorful.logic.utils.HexUtil;

/**
 * 由广播包中的数据模拟构造的bean类
 */
public class AdvertiseDataBean {
    public String address;//设备地址
    public String name;//设备名称


    public String deviceAddress;//设备地址[设备地址]
    public String hostAddress;//主机地址
    public int dataNum;//数据条数

    public SparseArray<byte[]> commands;//命令数组

    public AdvertiseDataBean(final String name, final String address, final byte data[])
    {
        refresh(name, address, data);
    }

    public void refresh(final String name, final String address, final byte data[])
    {
        deviceAddress = null;
        hostAddress  = null;
        // -1 stays when no segment with the decoded marker is found.
        dataNum = -1;
        if(data != null && data.length >= 19)
        {
            // data[0] is the first structure's length, so startPos is the index just after it; for
            // example, data[0]=2 gives 3. A length byte below -1 yields a negative index, which
            // parserCommand rejects.
            final int startPos = data[0] + 1;
            if(data[1] == 9)
            {
                parserCommand(data, startPos);
            }else{
                parserCommand(data,0);
            }
        }

        this.address = address;
        this.name = name;
    }

    private void parserCommand(final byte data[], int startPos)
    {
        // 厂商数据段: 长度, ff, e8 be, 解码参数, 解码后以 a0 开头: 主机地址(2) + 命令(9) + 设备地址(2)

        if(startPos < 0 || startPos >= data.length) return;
        // With s as this byte's index, the marker bytes sit at s+1..s+3 and the decode parameter
        // at s+4. The decoded marker is at s+5, the host address at s+6..s+7, the command at
        // s+8..s+16 and the device address at s+17..s+18. The check startPos + 18 <= length keeps
        // s+18 in range.
        final byte len = data[startPos++];
        //长度不足、越界或标识不符则忽略
        if(len >= 18 && startPos - 1 + len <= data.length && startPos + 18 <= data.length
                && data[startPos++] == -1 && data[startPos++] == -24 && data[startPos++] == -66)
        {
            final byte dataNum = data[startPos++];
            final int dataPos = startPos++;
            EncryptUtil.encode(data,dataPos, startPos + 12, dataNum);
            if(data[dataPos] == -96)
            {//广播广播包， 地址 + 命令
                this.dataNum = dataNum;
                if(data[startPos] != 0 || data[startPos + 1] != 0)
                {
                    hostAddress = HexUtil.bytesToHexString(new byte[]{data[startPos++], data[startPos++]});
                }else{//跳过主机地址
                    hostAddress = null;
                    startPos+=2;
                }

                if(commands == null){
                    commands = new SparseArray<>();
                }
                if(data[startPos] == 0x7E)
                {
                    // The three bytes are masked to stop sign extension and form a 24-bit key, so
                    // 7E 01 02 gives 0x7E0102. put replaces any earlier value under that key.
                    commands.put((((data[startPos++] & 0xFF) << 16) | ((data[startPos++] & 0xFF) << 8) | (data[startPos++] & 0xFF)), new byte[]{
                            data[startPos++],
                            data[startPos++],
                            data[startPos++],
                            data[startPos++],
                            data[startPos++],
                            data[startPos++]
                    });
                }else{//跳过命令
                    // Nine bytes, the same span the put branch consumes: three key bytes plus six
                    // value bytes.
                    startPos += 9;
                }
                if(data[startPos] != 0 || data[startPos + 1] != 0)
                {//设备地址
                    deviceAddress = HexUtil.bytesToHexString(new byte[]{data[startPos++], data[startPos]});
                }else{
                    deviceAddress = null; //不是设备
                }
            }
        }
    }
}
