/*
 * Splits one outgoing payload into pieces of at most 20 bytes, appends them to the owner's
 * pendingChunks and passes that list to BluetoothLeService.writeData.
 */
package com.veltedor.lib.bluetooth;

import android.util.Log;

final class ChunkWriteTask implements Runnable {
    private final byte[] data;
    private BTLinkerUtils owner;

    ChunkWriteTask(BTLinkerUtils li,byte[] data) {
        this.owner=li;
        this.data = data;
    }

    @Override
    public final void run() {
        if (owner.bluetoothLeService != null) {

            int CHUNK_SIZE = 20;
            int length = data.length;
            int len = length % CHUNK_SIZE;
            // Example: 45 bytes give copies of 20, 20 and 5 bytes. A payload of 20 bytes or fewer
            // is added as the same array, without a copy.
            if (length > CHUNK_SIZE) {
                for (int i = 0; i + CHUNK_SIZE <= length; i += CHUNK_SIZE) {
                    byte[] chunk = new byte[CHUNK_SIZE];
                    System.arraycopy(data, i, chunk, 0, CHUNK_SIZE);
                    owner.pendingChunks.add(chunk);
                }
                if (len > 0) {

                    byte[] chunk = new byte[len];
                    System.arraycopy(data, length - len,
                            chunk, 0, len);
                    owner.pendingChunks.add(chunk);

                }
            } else {
                owner.pendingChunks.add(data);
            }
            Log.i("xju", "开始写入");
            owner.bluetoothLeService.writeData(owner.pendingChunks);
        }
    }
}
