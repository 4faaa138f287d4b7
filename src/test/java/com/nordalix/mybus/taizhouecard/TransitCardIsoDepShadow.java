package com.nordalix.mybus.taizhouecard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

import card.TransitCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing: the phone's NFC reader. Robolectric's IsoDep answers canned bytes; this one carries each command
 * to the card held to the phone, the in-memory card of stubs/card (TransitCard), and returns its answer. The NFC
 * card tests share it, with the tap that hands the card to the screen in front.
 */
@Implements(IsoDep.class)
public class TransitCardIsoDepShadow extends ShadowIsoDep {

    private static final int ISO_DEP = 3;
    private static final int NFC_A = 1;

    /** the card held to the phone */
    public static TransitCard card;

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) {
        return card.transmit(data);
    }

    /** A phone with NFC, and the card of stubs/card/{name}.json held to it */
    public static TransitCard hold(String name) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        card = new TransitCard(name);
        return card;
    }

    /** The card held to the phone, as Android hands it to the screen in front: a tag with this id, IsoDep and NfcA */
    public static Intent tap(byte[] id) {
        Tag tag = Tag.createMockTag(id, new int[]{ISO_DEP, NFC_A}, new Bundle[]{new Bundle(), new Bundle()}, 0L);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }
}
