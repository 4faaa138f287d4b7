/*
 * Facade over a single BluetoothLeService, which the constructor creates and initializes with the
 * given context. Connect, disconnect and state queries are forwarded to that service. Outgoing
 * bytes are handed to a ChunkWriteTask on the main looper, which cuts them into 20-byte pieces in
 * pendingChunks before passing the list to the service. startOTA and stopOTA drive OTAService
 * through the Intent kept in otaIntent.
 */
package com.veltedor.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.veltedor.lib.ota.OTAService;

import java.util.ArrayList;

public class BTLinkerUtils {
    BluetoothLeService bluetoothLeService;
    private Intent otaIntent;
    /**
     * Static, so every instance shares one listener; broadcastUpdate calls it without a null
     * check, so getBackCall must run before any data arrives.
     */
    public static BlueToothDataListener mblueToothDataListener;
    /**
     * ChunkWriteTask fills this list and then passes it by reference to writeData, which stores it
     * as pendingData.
     */
    ArrayList<byte[]> pendingChunks = new ArrayList<byte[]>();
    private Context context = null;

    public BTLinkerUtils(Context mcontext) {
        this.context = mcontext;
        bluetoothLeService = new BluetoothLeService();
        bluetoothLeService.initialize(context);
    }

    public void getBackCall(BlueToothDataListener callback) {
        mblueToothDataListener = callback;
    }

    public boolean getBlueState() {
        if (bluetoothLeService != null) {
            return bluetoothLeService.connected;
        } else {
            return false;
        }
    }

    public BluetoothDevice getCurrentBluetoothDevice() {
        if (bluetoothLeService != null) {
            return bluetoothLeService.device;
        } else {
            return null;
        }
    }


    public long getCalorie(boolean gender, long mets, long stroke, long strokeInterval, long calorieValue, long exerciseTime) {

        long temp = 0;
        if (gender) {
            // Male example with mets 5, stroke 2, exerciseTime 60 and calorieValue 10: the first
            // term is long arithmetic, 24000/170/60 = 2. The 1.3 makes the second term double,
            // 5200/170/60 ≈ 0.51. The cast therefore returns 2.
            temp = (long) ((mets * 40 * stroke * exerciseTime / 170 / 60) + (calorieValue * 1.3 * 40 * stroke * mets / 170 / 60));
        } else {
            temp = (long) (((mets * 40 * stroke * exerciseTime / 160 / 60) + (calorieValue * 1.3 * 40 * stroke * mets / 160 / 60)) * 0.90);
        }
        return temp;
    }

    public boolean connect(String address) {
        if ((bluetoothLeService != null) && (!bluetoothLeService.connected)) {
            Log.i("xju", "xju=call=connect");
            return bluetoothLeService.connect(address);
        } else {
            return false;
        }

    }

    public void Close() {
        bluetoothLeService.Closebroad();
    }

    public void disconnect() {
        if (bluetoothLeService != null) {
            Log.i("xju", "xju=call=disconnect");
            bluetoothLeService.disconnect();
        }
    }

    public void startOTA(Context context, String device_address, String firmwarePath) {
        // Each call builds a new Intent and overwrites otaIntent, which stopOTA later hands to
        // stopService, so stopOTA must follow startOTA.
        otaIntent = new Intent(context, OTAService.class);
        otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", device_address);
        otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");
        otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
        otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", firmwarePath);
        otaIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
        context.startService(otaIntent);

    }

    public void stopOTA(Context context) {
        context.stopService(otaIntent);
    }

    public void writeToDevice(byte[] inputArray) {
        // Posting to the main looper means the split and the first write run later on the main
        // thread, not inside this call.
        Handler mainHandler = new Handler(context.getMainLooper());
        ChunkWriteTask job = new ChunkWriteTask(this, inputArray);
        mainHandler.post(job);

    }

}
