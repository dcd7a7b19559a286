/*
 * Turns each chunk read from the device into a number string and broadcasts it as ACTION_BP_DATA;
 * it runs on the parse thread.
 */
package com.evronia.health.util.bluetooth;

import android.content.Context;

/**
 * 脉冲血压
 * 二进制帧结构
 *
 * 在运行中・	1 byte帧标志：0x65、0xe5、0xf5、0x8f分别　表示脉冲、脉冲测量完成、错误信息、运行待机
 * 2 byte脉数：0?512  （先测脉冲、预充气的脉率，	0??有效）
 * 3 byte校验和: 1 byte帧标志＋2 byte脉数之和
 *
 * @说明 Ｅ5 Ｆ5Ｆ8为单次数据
 */
public class UritDataParser extends BaseBluetoothDevice.DataParser {
    public static final String ACTION_BP_DATA = "com.tcl.bluetooth.BP_DATA";

    public UritDataParser(Context mContext, BaseBluetoothDevice mBaseBluetoothDevice) {
        super(mContext, mBaseBluetoothDevice);
    }

    /**
     * -------------------------------------------------解析较复杂的数据,返回值用字符串记录等
     */
    /**
     * 舒张压和脉搏按串口通讯帧结构方法2进行解析
     */
    public static String getFloatResult(byte[] buffer) {
        // Clears bit 0x40 of the first byte, joins the first two bytes high byte first, and writes
        // the value in tenths. Example: 0x01, 0xF4 give 500, which becomes "50.0".
        int temp = bytesToInt((byte) (buffer[0] & 0xbf), buffer[1]);//0xbf对应1011 1111去除了第7位(左起第二位)
        int integer = temp / 10;
        int decimal = temp % 10;
        return String.valueOf(integer) + "." + String.valueOf(decimal);
    }
    @Override
    public void dataParse(byte[] buffer) {
        //测量脉冲
        if (buffer != null&&buffer.length == 5) {
            // Only a chunk of exactly 5 bytes whose first byte is 0x65 takes this early-return
            // path.
            if (buffer[0] == (byte) 0x65) {
                //通过发送相应广播,UI在receiver中监听,处理等
                String temp = (((buffer[1] & 0xff) + (buffer[2] & 0xff)*256)/10)+"";
                System.out.println(buffer);
                sendBroadcast(ACTION_BP_DATA, temp, mContext);
                return;
            }
        }
        
        //测量脉冲
        if (buffer != null) {
    		// Runs for every other non-null buffer, and reads indexes 0 to 2.
    		getFloatResult(buffer);
            //通过发送相应广播,UI在receiver中监听,处理等
    		String temp = (((buffer[1] & 0xff) + (buffer[2] & 0xff)*256)/10)+"";
            System.out.println("temp:" + temp);
    		System.out.println("getFloatResult:"+ getFloatResult(buffer));
            sendBroadcast(ACTION_BP_DATA, temp, mContext);
        }
    }

}
