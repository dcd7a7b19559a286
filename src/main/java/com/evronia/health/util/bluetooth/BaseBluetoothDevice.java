/*
 * Connects to a Bluetooth device picked by name over an RFCOMM socket, then moves bytes between
 * that socket and a pluggable DataParser. The constructor registers a broadcast receiver and turns
 * the adapter on. Once the adapter is on, the target is taken from the paired list or found by
 * discovery, bonded through reflection if needed, and connected on a background thread. After a
 * successful connect, a handler starts a reader thread that copies each chunk out of the shared
 * buffer and posts it to the parse thread. A sender thread writes commands posted through
 * sendCommand, and both of these threads exist only after startWork. Progress is reported as local
 * broadcasts, and close tears down the socket, the receiver and both loopers.
 */
package com.evronia.health.util.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙连接的基本类
 *具体使用方法:
 *1.构造对象，参数是蓝牙设备的名称
 *2.注册广播的receiver，这些receiver会在蓝牙相应状态下接收到广播
 *3.后台连接上蓝牙后，调用对象的startWork()方法，接受传输的参数是DataParser类，
 *DataParser继承自BaseBluetoothDevice中的抽象类，重写了dataParse(byte[] buffer)方法，
 *dataParse方法是用来解析获取到的数据
 *同时，BaseBluetoothDevice还创建线程来处理数据的发送和接收
 */
public class BaseBluetoothDevice {

    /**
     * Target device, set either from the paired list or from a discovery result; startToConnect
     * reads it, so it must be set before any connect attempt.
     */
    private BluetoothDevice device;
    /**
     * Assigned on the connect thread and then used by the reader and writer threads; it stays null
     * until the first connect attempt creates it.
     */
    private BluetoothSocket socket;

    /**
     * Single read buffer reused by every read, so one read returns at most 50 bytes;
     * sendReceiveMsg copies out only the bytes just read before the next read overwrites them.
     */
    private byte[] buffer = new byte[50];
    private String deviceName; //蓝牙设备的名字
    /**
     * Used both to register the system receiver and as the source of LocalBroadcastManager;
     * subclasses pass it on to their parser.
     */
    protected Context mContext;
    /**
     * Set by startWork and called only on the parse thread.
     */
    private DataParser mDataParser;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Loop flag for the reader thread: the reader sets it to true when it starts, and close sets
     * it to false.
     */
    private boolean readSwith;

    /**
     * Both handlers are created on their own looper threads once startWork runs; until then they
     * are null, and messages meant for them are silently dropped.
     */
    private Handler mSendCommandHandler;
    private Handler mReceiveDataHandler;


    /**
     * Message codes: the reader posts 13 to the parse handler, and sendCommand posts 14 to the
     * send handler.
     */
    private static final int MSG_BLUETOOTH_RECEIVE_DATA = 13;
    private static final int MSG_SEND_COMMAND = 14;
    /**
     * -------------------------------------------广播静态字段
     */
    public static final String ACTION_START_SCANNING = "com.tcl.bluetooth.START_SCANNING";
    /**
     * Sent with no extras when the target is found in the paired list, and with a {name, address}
     * string array when it is found by discovery.
     */
    public static final String ACTION_DEVICE_FOUNDED = "com.tcl.bluetooth.DEVICE_FOUNDED";
    public static final String ACTION_DEVICE_NOT_FOUNDED = "com.tcl.bluetooth.DEVICE_NOT_FOUNDED";

    /**
     * These three actions follow the bond state changes of the target device only.
     */
    public static final String ACTION_BLUETOOTH_DEVICE_NOT_BONDED = "com.tcl.bluetooth.DEVICE_NOT_BONDED";
    public static final String ACTION_BLUETOOTH_DEVICE_IS_BONDING = "com.tcl.bluetooth.DEVICE_IS_BONDING";
    public static final String ACTION_BLUETOOTH_DEVICE_HAS_BONDED = "com.tcl.bluetooth.DEVICE_HAS_BONDED";

    /**
     * A successful connect carries the device name as a string extra; a failed connect carries no
     * extras.
     */
    public static final String ACTION_BLUETOOTH_CONNECT_SUCCESS = "com.tcl.bluetooth.CONNECT_SUCCESS";
    public static final String ACTION_BLUETOOTH_CONNECT_FAILURE = "com.tcl.bluetooth.CONNECT_FAILURE";

    public static final String ACTION_FINISH_SCANNING = "com.tcl.bluetooth.FINISH_SCANNING";

    /**
     * The receiver is registered before the adapter is enabled so that the later STATE_ON
     * broadcast is caught. If the adapter is already on, the paired list is searched during
     * construction instead. mContext must be set before addReceiver runs, because addReceiver uses
     * it.
     */
    public BaseBluetoothDevice(String deviceName, Context mContext){
        this.deviceName = deviceName;
        bluetoothAdapter = getBluetoothAdapter();
        this.mContext = mContext;
        addReceiver();
        enableBluetoothAdapter();
    }

    /**
     * 1.实例化bluetoothAdapter
     */
    private BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 2.enable蓝牙
     */
    private void enableBluetoothAdapter() {
        // enable() returns before the adapter is actually on, so in that case the search resumes
        // from the receiver when STATE_ON arrives.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        } else {
            getTargetDeviceFromPairedList();
        }
    }


    /**
     * 3.扫描已配对的蓝牙设备，取出目标蓝牙设备并尝试连接
     */
    private void getTargetDeviceFromPairedList() {
        // The first bonded device whose name equals deviceName wins; a device with a null name
        // never matches.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        //目标是否在已配对的设备中,如果在则创建连接
        for (BluetoothDevice bluetoothDevice : pairedDevices) {
            if (deviceName.equals(bluetoothDevice.getName())) {
                device = bluetoothDevice;
                DataParser.sendBroadcast(ACTION_DEVICE_FOUNDED,mContext);
                startToConnect();
                return;
            }
        }
        //已配对的列表中没有找到目标设备,开始搜索
        Log.d("debug", "从保存的配对信息中没找到,开始搜索");
        // Discovery runs asynchronously; its start, each device found and its end all come back
        // through the receiver.
        bluetoothAdapter.startDiscovery();
    }

    /**
     * 开始工作执行工作线程:发送指令线程和解析接受的数据线程
     *
     * @param dataParser 用户自定义DataParser类
     */
    public void startWork(DataParser dataParser) {
        // Each call starts two new looper threads and points the handler fields at the newest
        // ones; data is parsed only after this has run.
        mDataParser = dataParser; //设置dataParser负责处理数据
        new Thread(sendDataRunnable).start();//发送指令的线程
        new Thread(dataParseRunnable).start();//解析数据的线程
    }

    /**
     * 发送命令
     */
    protected Runnable sendDataRunnable = new Runnable() {
        @Override
        public void run() {
            // prepare must come before the Handler is built so that the Handler binds to this
            // thread; writes then run here in the order they were posted, and loop blocks until
            // close quits it.
            Looper.prepare();
            mSendCommandHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (MSG_SEND_COMMAND == msg.what) {
                        writeDate((byte[]) msg.obj);
                    }
                }
            };
            Looper.loop();
        }
    };

    /**
     * Writes the whole array in one call; it does nothing while socket is null, and an IOException
     * is printed and that command is lost.
     */
    private void writeDate(byte[] obj) {
        try {
            if (socket != null) {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(obj);
                System.out.println(outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once, and the write happens later on the sender thread; a command sent before
     * that thread has built its handler is dropped.
     */
    public void sendCommand(byte[] msg) {
        if (mSendCommandHandler != null) {
            mSendCommandHandler.obtainMessage(MSG_SEND_COMMAND, msg).sendToTarget();
        }
    }

    /**
     * 解析接受的数据线程
     */
    protected Runnable dataParseRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            // dataParse runs on this thread, not the main thread, which is why parsers report
            // their results through broadcasts.
            mReceiveDataHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_BLUETOOTH_RECEIVE_DATA) {
                        // This local buffer hides the field: it is the private copy made by
                        // sendReceiveMsg, so the reader can keep reusing the field.
                        byte[] buffer = (byte[]) msg.obj;
                        mDataParser.dataParse(buffer);
                    }
                }
            };
            Looper.loop();
        }
    };

    /**
     * 发送接收到数据的消息
     *
     * @param msgType 消息类型
     * @param arg1    读取到的字节数
     */
    protected void sendReceiveMsg(int msgType, int arg1) {
        // Copies the first arg1 bytes of the shared buffer into a new array. For example, a read
        // of 5 bytes posts a 5-byte array, and a read of 0 posts an empty one. Data that arrives
        // before startWork has run is discarded.
        if (mReceiveDataHandler != null) {
            byte[] data = new byte[arg1];
            System.arraycopy(buffer, 0, data, 0, arg1);
            mReceiveDataHandler.obtainMessage(msgType, data).sendToTarget();
        }
    }

    //默认作为跳板，连接上了就发送一个空消息，开始读取数据的线程
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The connect thread sends message 0 after each successful connect, and each one
            // starts a new reader thread; the handler was built during construction, so it runs on
            // the Looper of the constructing thread.
            if (msg.what == 0) {
                new Thread(dataReadRunnable).start();
            }
        }
    };

    /**
     * 接收数据的线程
     */
    private Runnable dataReadRunnable = new Runnable() {

        @Override
        public void run() {
            // The reader waits one second after connecting before it starts reading.
            try {
                /**
                 * 延时后再读
                 */
                Thread.sleep(1000);
                if (socket != null) {
                    InputStream inputStream = socket.getInputStream();
                    //判断开关是否开启
                    readSwith = true;
                    // read blocks until bytes arrive; closing the socket makes it throw an
                    // IOException, which ends this thread through the catch below.
                    while (readSwith) {
                        //从流中读入buffer字段
                        int readCount = inputStream.read(buffer);
                        // -1: the remote side ended the stream
                        if (readCount < 0) {
                            break;
                        }
                        Log.d("count", readCount + "");
                        Log.d("buffer", Arrays.toString(buffer) + "");
                        //收到数据后发送接受消息
                        sendReceiveMsg(MSG_BLUETOOTH_RECEIVE_DATA, readCount);
                        // Bytes that arrive during this 100 ms pause are returned together by the
                        // next read, so one parsed chunk may hold more than one frame, or only
                        // part of one.
                        Thread.sleep(100);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 将输入流结果转为字符串
     */
    public static String inputStream2String(InputStream in) throws IOException {
        // Reads one byte at a time until end of stream, so it blocks until the stream closes, and
        // then decodes the bytes with the platform default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        return out.toString();
    }

    /**
     * 蓝牙设备状态监听
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, because it is registered with a plain registerReceiver
            // call.
            String action = intent.getAction();

            //搜索到设备
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //如果是目标设备
                if (deviceName.equals(dev.getName())) {
                    device = dev;
                    DataParser.sendBroadcast(ACTION_DEVICE_FOUNDED, new String[]{deviceName, dev.getAddress()}, mContext);
                    //获取 蓝牙设备配对状态
                    int bondState = dev.getBondState();
                    switch (bondState) {
                        //没配对
                        case BluetoothDevice.BOND_NONE:
                            Log.d("debug", "BluetoothDevice.BOND_NONE");
                            // The bond result arrives later as ACTION_BOND_STATE_CHANGED, and its
                            // BOND_BONDED case starts the connection.
                            createBond(dev);
                            break;
                        //正在配对
                        case BluetoothDevice.BOND_BONDING:
                            // Nothing is done while bonding is in progress; the state-change
                            // broadcast that follows drives the next step.
                            Log.d("debug", "进入");
                            break;
                        //已经配对
                        case BluetoothDevice.BOND_BONDED:
                            Log.d("debug", "BluetoothDevice.BOND_BONDED");
                            startToConnect();
                            break;
                        default:
                            break;
                    }
                }
                //配对状态改变
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction()) && device != null
                    && device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                // Only the target device's bonding is followed.
                // -1 is not a bond state, so a missing extra falls to default and is ignored.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (bondState) {
                    case BluetoothDevice.BOND_NONE:
                        DataParser.sendBroadcast(ACTION_BLUETOOTH_DEVICE_NOT_BONDED, mContext);
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        DataParser.sendBroadcast(ACTION_BLUETOOTH_DEVICE_IS_BONDING, mContext);
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        DataParser.sendBroadcast(ACTION_BLUETOOTH_DEVICE_HAS_BONDED, mContext);
                        startToConnect();
                        break;
                    default:
                        break;
                }
                //本地蓝牙状态改变
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Integer.MIN_VALUE matches no state, so an intent without a state extra is
                // ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        // Only STATE_ON acts, which is how the search continues after enable() was
                        // called in the constructor.
                        getTargetDeviceFromPairedList();
                        break;
                    default:
                        break;
                }
                //搜索结束
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                //搜索结束，如果搜索中找到了需要的设备，即前面定义的device对象不为null，则不需要处理；如果device对象为null，则说明在本次搜索中没有找到目标设备
                if (device == null) {
                    // device is still null only when neither the paired list nor this discovery
                    // run found the target.
                    DataParser.sendBroadcast(ACTION_DEVICE_NOT_FOUNDED, mContext);
                }
                //搜索开始
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
                DataParser.sendBroadcast(ACTION_START_SCANNING, mContext);
            }
        }
    };

    /**
     * 建立蓝牙串口连接
     */
    private void startToConnect() {
        Log.d("debug", "startToConnect");
        // Runs on its own thread because connect() blocks until it succeeds or fails.
        new Thread() {
            @Override
            public void run() {
                // 固定的UUID
                final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
                UUID uuid = UUID.fromString(SPP_UUID);
                // Discovery is cancelled first, because discovery that is still running slows down
                // or disturbs a connection attempt.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                try {
                    // device must already be set, which every caller does before calling
                    // startToConnect.
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    socket.connect();
                    DataParser.sendBroadcast(ACTION_BLUETOOTH_CONNECT_SUCCESS, deviceName, mContext);
                    // Hands off to handler, which starts the reader thread; the socket field is
                    // already set at this point.
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    // On failure the unconnected socket stays in the field and nothing retries the
                    // connect.
                    DataParser.sendBroadcast(ACTION_BLUETOOTH_CONNECT_FAILURE, mContext);
                    Log.d("debug", "IOException" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 配对
     */
    private void createBond(BluetoothDevice dev) {
        Log.d("debug", "createBond");
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // createBond is looked up by name at run time; any failure is only printed, so no bond
        // broadcast follows and no connection is attempted.
        Class<?> clazz = dev.getClass();
        Method createBondMethod = null;
        try {
            createBondMethod = clazz.getMethod("createBond");
            createBondMethod.invoke(dev);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭所有连接
     */
    public void close() {
        try {
            if (socket != null) {
                // Closing the socket first makes a blocked read throw an exception, so the reader
                // thread ends.
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A second call to close throws IllegalArgumentException here, because the receiver is
        // already unregistered.
        mContext.unregisterReceiver(receiver);
        readSwith = false;
        // The send and parse threads end with their loopers.
        if (mSendCommandHandler != null) {
            // Quitting a looper ends its thread and drops any messages still queued.
            mSendCommandHandler.getLooper().quit();
        }
        if (mReceiveDataHandler != null) {
            mReceiveDataHandler.getLooper().quit();
        }
        Log.d("debug", "连接关闭");
    }


    /**
     * 添加广播
     */
    private void addReceiver() {
        Log.d("debug", "进入initReceiver");
        // These five actions drive the whole flow of enabling, searching, bonding and connecting.
        IntentFilter mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
        mFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        // This registration must be balanced by exactly one call to close.
        mContext.registerReceiver(receiver, mFilter);
    }

    /**
     * --------------------------内部类抽象类数字处理类
     */
    public static abstract class DataParser {
        protected Context mContext;
        protected BaseBluetoothDevice mBaseBluetoothDevice;
        /**
         * The same extra key is used by every sendBroadcast overload, so a receiver must read it
         * with the getter that matches the payload type.
         */
        public static final String EXTRA_RECEIVE_DATA = "com.tcl.bluetooth.EXTRA_RECEIVE_DATA";
        /**
         * 广播静态字段,监听返回的数据
         */
        public static final String ACTION_BLUETOOTH_RECEIVE_DATA = "com.tcl.bluetooth.RECEIVE_DATA";

        public DataParser(Context mContext, BaseBluetoothDevice mBaseBluetoothDevice) {
            this.mContext = mContext;
            this.mBaseBluetoothDevice = mBaseBluetoothDevice;
        }

        /**
         * 数据转换，将两个byte的二进制转换为一个整型
         */
        public static int bytesToInt(byte highByte, byte lowByte) {
            // Worked values: bytes 0x01, 0xF4 give 500, and bytes 0xFF, 0xFF give a short of -1,
            // which the mask turns into 65535.
            return 0x0000ffff & combind(highByte, lowByte);//如果转成Int，会形成补码,因为java没有无符号类型
        }


        /**
         * a is sign-extended by the OR, but the cast after the shift keeps only the low 16 bits; b
         * is masked so its sign bits do not spread. Example: 0x80, 0x01 give 0x8001, which is
         * -32767.
         */
        public static short combind(byte a, byte b) {
            short c = 0;//short为16位
            c = (short) ((c | a) << 8);
            c = (short) (c | (0x000000ff & b));
            return c;
        }

        /**
         * 解析数据的抽象方法,需要用户实现
         *
         * @param buffer 接收到的数据
         */
        public abstract void dataParse(byte[] buffer);

        /**
         * 发送一个无参广播
         *
         * @param action 广播字段
         */
        public static void sendBroadcast(String action, Context mContext) {
            final Intent intent = new Intent(action);
            intent.setAction(action);
            // LocalBroadcastManager delivers only inside this process, so listeners must register
            // through it rather than through Context.registerReceiver.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        /**
         * 发送一个带字符串数组参数的广播
         *
         * @param action 广播字段
         * @param data   字符串数组参数
         */
        public static void sendBroadcast(String action, String[] data, Context mContext) {
            final Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(EXTRA_RECEIVE_DATA, data);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }


        /**
         * 发送一个带字符串数据参数的广播
         *
         * @param action 广播字段
         * @param data   字符串参数
         */
        public static void sendBroadcast(String action, String data, Context mContext) {
            final Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(EXTRA_RECEIVE_DATA, data);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        /**
         * 发送一个带整型数据参数的广播
         *
         * @param action 广播字段
         * @param data   整型参数
         */
        public static void sendBroadcast(String action, int data, Context mContext) {
            final Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(EXTRA_RECEIVE_DATA, data);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        /**
         * 发送一个带字节数组参数的广播
         *
         * @param action 广播字段
         * @param data   字节数组参数
         */
        public static void sendBroadcast(String action, byte[] data, Context mContext) {
            final Intent intent = new Intent(action);
            intent.setAction(action);
            intent.putExtra(EXTRA_RECEIVE_DATA, data);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        public static int setBitToOne(int source,int index){
            // Example: source 4 with index 0 returns 5; Java uses only the low 5 bits of a shift
            // count, so index 33 sets the same bit as index 1.
            int flag = 1 << index;
            return (source | flag);
        }
    }
}
