package com.nordalix.mybus.taizhouecard;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import card.TransitCard;

/**
 * Test plumbing: the phone's NFC reader. Robolectric's IsoDep answers canned bytes; this one carries each command
 * to the card held to the phone, the in-memory card of stubs/card (TransitCard), and returns its answer.
 */
@Implements(IsoDep.class)
public class TransitCardIsoDepShadow extends ShadowIsoDep {

    /** the card held to the phone */
    static TransitCard card;

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) {
        return card.transmit(data);
    }
}
