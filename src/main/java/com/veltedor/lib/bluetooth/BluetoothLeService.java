/*
 * Manages a GATT link to one device. initialize obtains the adapter and registers
 * connectionStateReceiver. connect posts a ConnectTask to the main looper and starts a one-second
 * RssiPollTask timer. displayGattServices picks the write and notify characteristics out of the
 * discovered services and, once both are found, schedules ServicesReadyTask two seconds later.
 * Incoming bytes reach the static listener in BTLinkerUtils as hex text through broadcastUpdate,
 * and outgoing bytes go through writeData and WriteToDevice to the write characteristic. The
 * static helpers take the instance as a parameter and act directly on its fields.
 */
package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.veltedor.lib.devices.DevicesList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class BluetoothLeService {

    public static final String EXTRA_DATA = "com.xinruizhi.bluetooth.EXTRA_DATA";
    public static final String BLUETOOTH_DATA_AVAILABLE = "com.xinruizhi.bluetooth.BLUETOOTH_DATA_AVAILABLE";
    public static final String BLUETOOTH_GATT_DISCONNECTED = "com.xinruizhi.bluetooth.BLUETOOTH_GATT_DISCONNECTED";
    public static final String BLUETOOTH_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
    public static final String SCAN_BLUETOOTH_SERVICE_SUCCESS = "com.xinruizhi.bluetooth.SCAN_SERVICE_SUCCESS";
    public static final String SCAN_BLUETOOTH_SERVICE_FAIL = "com.xinruizhi.bluetooth.SCAN_BLUETOOTH_SERVICE_FAIL";
    public BluetoothGatt mBluetoothGatt;
    public BluetoothAdapter mBluetoothAdapter;
    public BluetoothGattCharacteristic mWriteCharacteristic;
    public BluetoothGattCharacteristic mNotifyCharacteristic;
    /**
     * BTLinkerUtils reads connected in getBlueState and connect. writeReady and notifyReady are
     * set by displayGattServices and are not cleared anywhere in this class.
     */
    boolean connected;
    boolean notifyReady;
    boolean writeReady;
    BluetoothDevice device;
    String deviceAddress;
    /**
     * connect creates this timer lazily; while it is non-null, later connects reuse it and
     * schedule no further poll task.
     */
    Timer timeoutTimer;
    ArrayList<byte[]> pendingData;
    private BluetoothManager bluetoothManager;
    /**
     * This is the standard Client Characteristic Configuration descriptor;
     * setCharacteristicNotification writes to it so the peer starts sending notifications.
     */
    private UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    Context context = null;
    int timeoutCount = 0;
    int reconnectCount = 0;
    /**
     * Every connect replaces the default of 15 with DevicesList.getConnectTime().
     */
    int connectTimeout = 15;
    /**
     * The write and notify characteristics must both sit inside the service with writeServiceUuid;
     * characteristics in other services are never examined.
     */
    UUID writeServiceUuid = UUID.fromString("00008FFF-1212-EFDE-1523-785FEABCD123");
    UUID writeCharacteristicUuid = UUID.fromString("00008FFA-1212-EFDE-1523-785FEABCD123");
    UUID notifyCharacteristicUuid = UUID.fromString("00008FFB-1212-EFDE-1523-785FEABCD123");
    final BluetoothGattCallback gattCallback = new GattCallbackHandler(this);
    //update bluetooth connection status
    private final BroadcastReceiver connectionStateReceiver = new ConnectionStateReceiver(this);

    /**
     * Calls the hidden BluetoothGatt.refresh() to clear the cached services; failures are ignored.
     */
    static void refreshDeviceCache(BluetoothLeService service, BluetoothGatt gatt, boolean force) {
        try {
            // getMethod throws NoSuchMethodException rather than returning null, so a missing
            // method ends up in the catch block.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                ((Boolean) refresh.invoke(gatt)).booleanValue();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Passes received data to the listener as a hex string.
     */
    static void broadcastUpdate(BluetoothLeService service, String action, byte[] data) {
        new Intent(action);
        if (data != null && data.length > 0) {
            // Each byte becomes two uppercase hex digits and a space, so {0x0A, 0xFF} yields "0A
            // FF " with a trailing space. Null or empty data sends an empty string instead.
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            BTLinkerUtils.mblueToothDataListener.getBluetoothData(stringBuilder.toString());
            return;
        }
        BTLinkerUtils.mblueToothDataListener.getBluetoothData("");
    }

    /**
     * Looks up the write and notify characteristics among the discovered services.
     */
    static void displayGattServices(BluetoothLeService service, List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
            // Only a service matching writeServiceUuid is searched. The continue keeps a
            // characteristic that matched the write UUID from also being tested as the notify one.
            if (service.writeServiceUuid.equals(gattService.getUuid())) {
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    if (service.writeCharacteristicUuid.equals(characteristic.getUuid())) {
                        service.mWriteCharacteristic = characteristic;
                        service.writeReady = true;
                        continue;
                    }
                    if (service.notifyCharacteristicUuid.equals(characteristic.getUuid())) {
                        // Notification is requested before the field is stored; the call does
                        // nothing if mBluetoothGatt or the adapter is null.
                        service.setCharacteristicNotification(characteristic, true);
                        service.mNotifyCharacteristic = characteristic;
                        service.notifyReady = true;
                    }
                }
                // This check runs after each matching service, and the flags keep their earlier
                // values. The task therefore fires once both characteristics have been seen, after
                // 2000 ms on a new Timer's own thread.
                if (service.writeReady && service.notifyReady) {
                    new Timer().schedule(new ServicesReadyTask(service), 2000L);
                }
            }
        }
    }

    public void Closebroad() {
        // Must follow a successful initialize, since that is where the receiver is registered.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(connectionStateReceiver);
    }

    public void GetRSSI() {//获取标准RSSI
        if (mBluetoothGatt != null) {
            mBluetoothGatt.readRemoteRssi();
        }
    }

    public boolean RegetService() {
        if (mBluetoothGatt != null) {
            return mBluetoothGatt.discoverServices();
        } else {
            return false;
        }
    }

    public boolean WriteToDevice(byte[] data) {
        if (this.mWriteCharacteristic == null) {
            return false;
        } else if ((mWriteCharacteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            mWriteCharacteristic.setValue(data);
            return writeCharacteristic(mWriteCharacteristic);
        } else {
            return false;
        }
    }

    /**
     * Close bluetooth
     */
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        // With the field nulled, disconnect, the read and write helpers and
        // getSupportedGattServices act as if there is no link until mBluetoothGatt is assigned
        // again.
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /**
     * Connect to a bluetooth device
     */
    public boolean connect(String bluetoothDeviceAddress) {
        if ((mBluetoothAdapter == null) || (bluetoothDeviceAddress == null)) {
            return false;
        }

        // A malformed address makes getRemoteDevice throw IllegalArgumentException before the null
        // check is reached.
        final BluetoothDevice device = mBluetoothAdapter
                .getRemoteDevice(bluetoothDeviceAddress);

        if (device == null) {
            return false;
        }
        connectTimeout = DevicesList.getConnectTime();
        // ConnectTask opens the GATT connection on the main looper, so a true return only means
        // the task was posted, not that the link is up.
        Handler mainHandler = new Handler(context.getMainLooper());
        ConnectTask job = new ConnectTask(this, device);
        mainHandler.post(job);
        this.device = device;
        deviceAddress = bluetoothDeviceAddress;
        // timeoutCount is reset, and the poll task scheduled, only when a new timer is created.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            timeoutCount = 0;
            mTimeout();
        }
        return true;
    }

    /**
     * Disconnect an existing connection or cancel a pending connection.
     * result in an asynchronous call to {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     */
    public void disconnect() {
        if ((mBluetoothAdapter == null) || mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.disconnect();
    }


    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    /**
     * Initialize
     */

    public boolean initialize(Context context) {
        this.context = context;
        // The manager is cached across calls, but the adapter is fetched again on every call.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }

        IntentFilter actions = new IntentFilter();
        actions.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        actions.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        actions.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        actions.addAction(BluetoothDevice.EXTRA_BOND_STATE);
        actions.addAction(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE);
        // Registration happens only after both the manager and the adapter are available, so an
        // early false return leaves no receiver registered.
        context.registerReceiver(connectionStateReceiver, actions);
        return true;
    }

    public void mTimeout() {
        RssiPollTask rssiPollTask = new RssiPollTask(this);
        // The first run comes after 1000 ms and later runs every 1000 ms on the timer's thread,
        // until the timer is cancelled.
        timeoutTimer.schedule(rssiPollTask, 1000, 1000);
    }

    /*************************************************************************
     * Request a read on a given BluetoothGattCharacteristic
     * 请求读取特定的蓝牙gatt属性
     */

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null)) {
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /*************************************************************************
     * Enables or disables notification on a give characteristic.
     * 启用或关闭的特征指导通知
     */

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null)) {
            return;
        }
        // Enabling on the gatt only turns on local delivery; the descriptor write below is what
        // asks the peer to send notifications.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(clientConfigUuid);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /*************************************************************************
     * Request to write a given BluetoothGattCharacteristic
     * 请求写入特定的蓝牙gatt属性
     */

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if ((mBluetoothAdapter == null) || (mBluetoothGatt == null)) {
            return false;
        }
        // Returns false if the stack will not queue the write; the result of an accepted write
        // arrives later through the gatt callback.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public void writeData(ArrayList<byte[]> data) {
        pendingData = data;
        // The list must not be empty, since get(0) throws otherwise. Only the first element is
        // written here, and the whole list stays in pendingData.
        WriteToDevice(pendingData.get(0));//send data to device
    }

}
