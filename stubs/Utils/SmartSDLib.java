/*
 * Stand-in for Utils.SmartSDLib, the card-reader vendor's library for its smart microSD card (a secure element in the
 * SD slot, reached through a native driver; not served). It is a device: here no such card is in the phone. Every
 * call that needs the card reports failure (a non-zero result); ending the link succeeds.
 */
package Utils;

import android.content.Context;

public class SmartSDLib {

    /** The library's result when no smart card is inserted */
    public static final int NO_DEVICE = 0x0A;

    private static SmartSDLib instance;

    public SmartSDLib() {
    }

    public static synchronized SmartSDLib getInstance() {
        if (instance == null) {
            instance = new SmartSDLib();
        }
        return instance;
    }

    public int SDConnect(Context context, int[] atrLen, byte[] atr) {
        atrLen[0] = 0;
        return NO_DEVICE;
    }

    public int reset(int[] atrLen, byte[] atr) {
        atrLen[0] = 0;
        return NO_DEVICE;
    }

    public int SendAPDUCommand(int cmdLen, byte[] cmd, int[] respLen, byte[] resp, int timeout) {
        respLen[0] = 0;
        return NO_DEVICE;
    }

    public int Endtransmission(int[] atrLen, byte[] atr) {
        atrLen[0] = 0;
        return 0;
    }

    public int INFO(int[] len, byte[] info) {
        len[0] = 0;
        return NO_DEVICE;
    }

    public String getSN() {
        return "";
    }

    public void LogSwitch(int on) {
    }
}
