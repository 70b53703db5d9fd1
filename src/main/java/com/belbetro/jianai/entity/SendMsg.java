/*
 * Pairs a ChatMessage with a url string that starts as a relative path and keeps it until setUrl
 * replaces it; data is null until set.
 */
package com.belbetro.jianai.entity;

import com.belbetro.jianai.db.ChatMessage;

import java.io.Serializable;

public class SendMsg implements Serializable{
    private ChatMessage data;
    private String url="Msg/Msgsend/one";

    public ChatMessage getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setData(ChatMessage data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
