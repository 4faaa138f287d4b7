/*
 * Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK, not served): the result of a push command.
 * The code reads nothing from it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
