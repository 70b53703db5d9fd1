/*
 * Carries a single mutable string tag as an event payload; toString prints it as
 * MessageEvent{tag='...'}.
 */
package com.belbetro.jianai.utils;

public class MessageEvent {
    private  String tag;

    public MessageEvent(String tag){
        this.tag=tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "tag='" + tag + '\'' +
                '}';
    }
}
