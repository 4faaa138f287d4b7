/*
 * Stand-in for com.igexin.sdk.message.GTNotificationMessage (Getui push SDK, not served): a notification
 * message. The code reads nothing from it.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
