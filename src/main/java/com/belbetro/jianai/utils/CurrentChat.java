/*
 * Keeps the uid of the chat currently open in one lazily created shared instance; it starts as an
 * empty string, and each change is logged under the "MessageService" tag.
 */
package com.belbetro.jianai.utils;

public class CurrentChat {
    private String curChatUid="";


    public static CurrentChat instance;

    private CurrentChat(){}

    public static CurrentChat getInstance() {
        if (instance == null) {
            instance = new CurrentChat();
        }
        return instance;
    }
    public String getCurChatUid(){
        return curChatUid;
    }

    public void setCurChatUid(String cur_chatuid){
        LogUtils.logInfo("MessageService","cur_chatuid="+cur_chatuid);
        this.curChatUid=cur_chatuid;
    }
}
