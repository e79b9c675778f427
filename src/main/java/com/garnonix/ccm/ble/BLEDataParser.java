package com.garnonix.ccm.ble;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.garnonix.ccm.model.BroadCastData;
import com.garnonix.ccm.utils.HexUtil;
import com.garnonix.ccm.utils.MLog;
import com.garnonix.ccm.utils.TimeUtil;

import java.util.Arrays;
import java.util.Map;

/**
 * 闸机广播的服务数据（22字节）：车站编码2、设备编码2，再两条各9字节的交易：
 * 票卡ID 4、交易类型1（00为空）、距出码基准时间的秒数2、金额（分）2
 */
public class BLEDataParser {

    private static final String TAG = "BLEDataParser";
    private static final int PAYLOAD_LENGTH = 22;
    private static final int AD_TYPE_SERVICE_DATA_16 = 0x16;

    public static BroadCastData parseNewApi(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null || record.getServiceData() == null) {
            return null;
        }
        for (Map.Entry<?, byte[]> entry : record.getServiceData().entrySet()) {
            BroadCastData data = parsePayload(entry.getValue());
            if (data != null) {
                return data;
            }
        }
        return null;
    }

    /**
     * 旧接口给出原始广播包，按AD结构查找16位UUID的服务数据
     */
    public static BroadCastData parseOldApi(byte[] scanRecord, String random) {
        MLog.d(TAG, "parseOldApi random = " + random);
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                break;
            }
            if ((scanRecord[i + 1] & 0xFF) == AD_TYPE_SERVICE_DATA_16) {
                BroadCastData data = parsePayload(Arrays.copyOfRange(scanRecord, i + 4, i + 1 + length));
                if (data != null) {
                    return data;
                }
            }
            i += length + 1;
        }
        return null;
    }

    private static BroadCastData parsePayload(byte[] payload) {
        if (payload == null || payload.length < PAYLOAD_LENGTH) {
            return null;
        }
        BroadCastData data = new BroadCastData();
        data.sationCode = HexUtil.bytesToHex(Arrays.copyOfRange(payload, 0, 2));
        data.deviceCode = HexUtil.bytesToHex(Arrays.copyOfRange(payload, 2, 4));
        data.sjtId1 = (int) number(payload, 4, 4);
        data.trxType1 = trxType(payload[8]);
        data.handleTime1 = (int) number(payload, 9, 2);
        data.amount1 = (int) number(payload, 11, 2);
        data.sjtId2 = (int) number(payload, 13, 4);
        data.trxType2 = trxType(payload[17]);
        data.handleTime2 = (int) number(payload, 18, 2);
        data.amount2 = (int) number(payload, 20, 2);
        return data;
    }

    private static long number(byte[] payload, int from, int length) {
        return TimeUtil.bytesToLong(Arrays.copyOfRange(payload, from, from + length));
    }

    private static String trxType(byte type) {
        return type == 0 ? "" : HexUtil.bytesToHex(new byte[]{type});
    }
}
