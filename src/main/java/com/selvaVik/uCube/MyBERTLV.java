package com.selvaVik.uCube;

import java.util.TreeMap;

public class MyBERTLV {
    /**
     * 解析 TLV 数据，返回 TreeMap<String, String>
     * @param tlvHex 完整的 TLV 十六进制字符串
     * @return 解析后的 TLV 数据
     */
    public static TreeMap<String, String> parseTLV(String tlvHex) {
        // TreeMap keeps tags sorted; a repeated tag keeps only its last value.
        TreeMap<String, String> tlvMap = new TreeMap<>();
        String key = "";
        String value;

        byte[] bytes;
        int i;
        try {
            bytes = MyDataConverter.hexStringToByteArray(tlvHex);
            i = 0;
        } catch (Exception e) {
            e.printStackTrace(); // 发生异常时打印错误信息
            // Null rather than an empty map when the hex conversion throws.
            return null;
        }

        while (i < bytes.length) {
            try {
                // 处理 Tag（TAG 标签）
                key += tlvHex.substring(i * 2, i * 2 + 2);
                // A first tag byte with all low five bits set pulls in the next byte; the
                // key-length check caps tags at two bytes.
                if ((bytes[i] & 0x1F) == 0x1F && key.length() < 4) { // 0x1F 代表多字节 Tag
                    i++;
                    continue;
                }

                // 处理 Length（长度）
                i++;
                // One length byte below 80, e.g. 05 takes the next five bytes as value; 81 or 82
                // says the length is in the next one or two bytes.
                int length = bytes[i] & 0xFF;
                if (length > 0x80) {
                    int count = length & 0x7F;
                    for (length = 0; count > 0; count--) length = (length << 8) | (bytes[++i] & 0xFF);
                }
                i++;

                // 取出 Value 部分
                value = tlvHex.substring(i * 2, i * 2 + length * 2);
                i += length;

                // 存入 Map
                tlvMap.put(key, value);
                key = ""; // 清空 Key，准备下一组数据
            } catch (Exception e) {
                // 解析出错时停止，返回已解析的部分
                e.printStackTrace();
                // A truncated item ends parsing; items already read are still returned.
                break;
            }
        }
        return tlvMap;
    }

}
