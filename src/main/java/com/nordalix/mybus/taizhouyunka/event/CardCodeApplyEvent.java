/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.nordalix.mybus.taizhouyunka.event;

public class CardCodeApplyEvent {

}
