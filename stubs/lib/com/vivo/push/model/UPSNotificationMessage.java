// Stand-in for vivo Push's notification message (com.vivo.push.model), which can't be had here: the
// content of a clicked notification.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
