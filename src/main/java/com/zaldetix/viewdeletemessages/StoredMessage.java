package com.zaldetix.viewdeletemessages;

/**
 * One stored message: its text and the time it was saved. Gson keeps lists of these in
 * "Notification_MSG".
 */
public class StoredMessage {
    private String msg;
    private String time;

    public StoredMessage(String msg, String time) {
        this.msg = msg;
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }
}
