/*
 * Holds three application identifiers as uppercase hex strings of differing lengths in a
 * package-visible array.
 */
package com.galnelin.sdk.cardCos.apdu;

/**
 * 选中后由 CardCommandHandler 处理指令的应用（交通部互联互通应用），其余应用由 ApduDispatcher 处理
 */
class AidTable {

    static final String[] aids = {
            "A000000632010105",
            "A0000006320101050220581058000000",
            "5041592E5449434C"
    };
}
