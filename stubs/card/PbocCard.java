/*
 * Stand-in for a PBOC (EMV) bank card in a card reader: a device, so it is an in-memory image seeded from
 * stubs/card/<name>.json (the payment system environment, each application's FCI, records by SFI, data objects
 * for GET DATA, the AIP and AFL, the application transaction counter and an AC key). It is reached through the
 * reader interface that the project reads cards with, com.symetor.bean.IDevice, and answers SELECT by name
 * (P2 02, next occurrence: none), READ RECORD, GET DATA, GET PROCESSING OPTIONS (format 1) and GENERATE AC
 * (format 1: the CID that P1 asks for, the ATC counted up, an 8-byte cryptogram over the CDOL data).
 */
package card;

import com.google.gson.Gson;
import com.symetor.bean.IDevice;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PbocCard implements IDevice {

    static class Application {
        String fci;
        Map<String, List<String>> records;
        Map<String, String> data;
        String aip;
        String afl;
    }

    static class Image {
        String atr;
        String seid;
        Map<String, Application> applications;
        int atc;
        String acKey;
    }

    private final Image image;
    private Application selected;

    public PbocCard(String seedName) {
        image = new Gson().fromJson(new InputStreamReader(PbocCard.class.getResourceAsStream("/card/" + seedName + ".json"),
                StandardCharsets.UTF_8), Image.class);
    }

    public int getAtc() {
        return image.atc;
    }

    @Override
    public boolean initDevice() {
        return true;
    }

    @Override
    public void disconnect() {
        selected = null;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public String GetATR() {
        return image.atr;
    }

    @Override
    public String GetSEID() {
        return image.seid;
    }

    @Override
    public String sendApdu(byte[] apdu) {
        return sendApdu(TransitCard.hex(apdu));
    }

    @Override
    public synchronized String sendApdu(String apdu) {
        String cmd = apdu.toUpperCase();
        if (cmd.length() < 8) {
            return "6700";
        }
        String ins = cmd.substring(0, 4);
        int p1 = Integer.parseInt(cmd.substring(4, 6), 16);
        int p2 = Integer.parseInt(cmd.substring(6, 8), 16);
        int lc = cmd.length() > 10 ? Integer.parseInt(cmd.substring(8, 10), 16) : 0;
        String data = cmd.length() > 10 ? cmd.substring(10, Math.min(cmd.length(), 10 + 2 * lc)) : "";
        switch (ins) {
            case "00A4": {
                Application app = image.applications.get(data);
                if (p1 != 0x04 || app == null || (p2 & 0x02) != 0) {
                    return "6A82";
                }
                selected = app;
                return app.fci + "9000";
            }
            case "00B2": {
                List<String> records = selected == null ? null : selected.records.get(String.format("%02X", p2 >> 3));
                if (records == null) {
                    return "6A82";
                }
                return p1 >= 1 && p1 <= records.size() ? records.get(p1 - 1) + "9000" : "6A83";
            }
            case "80CA": {
                String tag = cmd.substring(4, 8).startsWith("00") ? cmd.substring(6, 8) : cmd.substring(4, 8);
                String value = selected == null ? null : selected.data.get(tag);
                return value == null ? "6A88" : tag + String.format("%02X", value.length() / 2) + value + "9000";
            }
            case "80A8":
                if (selected == null) {
                    return "6985";
                }
                return "80" + String.format("%02X", (selected.aip + selected.afl).length() / 2) + selected.aip + selected.afl + "9000";
            case "80AE": {
                if (selected == null) {
                    return "6985";
                }
                image.atc++;
                String atc = String.format("%04X", image.atc);
                String cid = String.format("%02X", p1 & 0xC0);
                String ac = cryptogram(data + atc);
                return "800B" + cid + atc + ac + "9000";
            }
            default:
                return "6D00";
        }
    }

    /** DES CBC-MAC (8 bytes) over the data, with the card's AC key */
    private String cryptogram(String dataHex) {
        try {
            byte[] data = TransitCard.hex(dataHex);
            byte[] padded = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
            padded[data.length] = (byte) 0x80;
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(TransitCard.hex(image.acKey), "DES"));
            byte[] block = new byte[8];
            for (int i = 0; i < padded.length; i += 8) {
                for (int j = 0; j < 8; j++) {
                    block[j] ^= padded[i + j];
                }
                block = c.doFinal(block);
            }
            return TransitCard.hex(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
