/*
 * Checks BTLinkerUtils with no Bluetooth device connected. A 45-byte write is cut into chunks of
 * at most 20 bytes, which wait in pendingChunks. getBlueState reports no link. startOTA starts
 * OTAService, which reports failure for the device address through LocalBroadcastManager.
 */
package com.veltedor.lib.bluetooth;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.veltedor.lib.ota.OTAService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothLinkTest {

    @Test
    public void writesGoOutIn20ByteChunksAndNothingIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        BTLinkerUtils linker = new BTLinkerUtils(context);
        linker.writeToDevice(new byte[45]);
        // Runs whatever the write posted to the main looper before the queue is read.
        ShadowLooper.idleMainLooper();
        List<Integer> sizes = new ArrayList<>();
        for (byte[] chunk : linker.pendingChunks) {
            sizes.add(chunk.length);
        }
        // 45 bytes split as 20 + 20 + 5, with only the last chunk shorter.
        assertEquals("[20, 20, 5]", sizes.toString());
        assertFalse(linker.getBlueState());
        assertEquals(1, linker.getCalorie(true, 1, 1, 0, 0, 255));

        // the firmware update has no device to talk to and reports failure
        final List<String> failed = new ArrayList<>();
        // Registered before startOTA so that the failure broadcast has a receiver when it is sent.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                failed.add(intent.getStringExtra(OTAService.EXTRA_DEVICE_ADDRESS));
            }
        }, new IntentFilter(OTAService.ACTION_OTA_FAILED));
        linker.startOTA(context, "00:11:22:33:44:55", "/sdcard/fw.zip");
        // Robolectric records started services without running them, so the service is built from
        // the captured Intent and given onStartCommand with flags 0 and startId 1.
        Intent started = org.robolectric.Shadows.shadowOf((Application) context).getNextStartedService();
        Robolectric.buildService(OTAService.class, started).create().startCommand(0, 1);
        // LocalBroadcastManager delivers asynchronous broadcasts through the main looper, so it is
        // idled before the receiver's list is read.
        ShadowLooper.idleMainLooper();
        assertEquals("[00:11:22:33:44:55]", failed.toString());
    }
}
