/*
 * Stand-in for com.igexin.sdk.message.GTTransmitMessage (Getui push SDK, not served): a pass-through message.
 */
package com.igexin.sdk.message;

/**
 * Keeps a pass-through message's task id, message id and payload bytes.
 */
public class GTTransmitMessage {

    private String taskId;
    private String messageId;
    private byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
