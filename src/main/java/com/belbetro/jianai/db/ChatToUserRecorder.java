/*
 * Holds one row of table t_chatToUserRecorder: the owning user, the chat partner id, sender and
 * receiver ids, names and logos, content, read state, times and a JSON param string. The same
 * object also serves as a list item through AdapterItem, handing itself back as the data and a
 * fixed layout id as its view type. getParams turns the stored param text into a Params object on
 * demand, so param stays plain text until a caller asks for it parsed.
 */
package com.belbetro.jianai.db;

import com.google.gson.Gson;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.AdapterItem;
import com.belbetro.jianai.db.annotation.Column;
import com.belbetro.jianai.db.annotation.Id;
import com.belbetro.jianai.db.annotation.Table;
import com.belbetro.jianai.entity.Params;

import java.io.Serializable;

@Table(name = "t_chatToUserRecorder")
public class ChatToUserRecorder implements Serializable, AdapterItem<ChatToUserRecorder> {
    /**
     * 当前用户的id,即哪个用户登录了
     */
    @Column(length = 100, name = "belong_uid")
    private String belong_uid;
    @Column(length = 100, name = "chatToUserId")
    private String chatToUserId;
    @Column(name = "cid")
    @Id
    private int cid;
    @Column(length = 100, name = "from_uid")
    private String from_uid;
    @Column(length = 100, name = "to_uid")
    private String to_uid;

    @Column(length = 100, name = "content")
    private String content;
    @Column(length = 100, name = "uid_logo")
    private String uid_logo;
    @Column(length = 100, name = "uid_name")
    private String uid_name;
    @Column(length = 100, name = "touid_logo")
    private String touid_logo;
    @Column(length = 100, name = "touid_name")
    private String touid_name;
    @Column(length = 100, name = "type")
    private int type;

    @Column(length = 100, name = "is_read")
    private String is_read;  //是否已读

    @Column(length = 100, name = "readtime")
    private String readtime;  //阅读时间

    /**
     * Stored as a String here, unlike the long addtime in ChatMessage, so moving a value between
     * the two needs formatting or parsing.
     */
    @Column(length = 100, name = "addtime")
    private String addtime;

    @Column(length = 100, name = "oid")
    private String oid;


    /**
     * An int here, while ChatMessage keeps mid as a String, so values pass between the two classes
     * only after conversion.
     */
    @Column(length = 100, name = "mid")
    private int mid;
    @Column(name = "num")
    private int num;
    /**
     * Raw JSON text that getParams parses with Gson into Params.
     */
    @Column(name = "param")
    private String param;

    public ChatToUserRecorder() {
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBelong_uid() {
        return belong_uid;
    }

    public String getChatToUserId() {
        return chatToUserId;
    }

    public int getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getIs_read() {
        return is_read;
    }

    public int getMid() {
        return mid;
    }

    public int getNum() {
        return num;
    }

    public String getOid() {
        return oid;
    }

    public String getParam() {
        return param;
    }

    /**
     * Builds a new Gson and parses param on every call, so each call returns a fresh Params
     * object. With a null param, Gson returns null. Text that does not parse as JSON for Params
     * makes Gson throw JsonSyntaxException.
     */
    public Params getParams() {
        return new Gson().fromJson(param, Params.class);
    }

    public String getReadtime() {
        return readtime;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getTouid_logo() {
        return touid_logo;
    }

    public String getTouid_name() {
        return touid_name;
    }

    public int getType() {
        return type;
    }

    public String getUid_logo() {
        return uid_logo;
    }

    public String getUid_name() {
        return uid_name;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBelong_uid(String belong_uid) {
        this.belong_uid = belong_uid;
    }

    public void setChatToUserId(String chatToUserId) {
        this.chatToUserId = chatToUserId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setTouid_logo(String touid_logo) {
        this.touid_logo = touid_logo;
    }

    public void setTouid_name(String touid_name) {
        this.touid_name = touid_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid_logo(String uid_logo) {
        this.uid_logo = uid_logo;
    }

    public void setUid_name(String uid_name) {
        this.uid_name = uid_name;
    }

    @Override
    public String toString() {
        // Prints every mapped field except cid, in declaration order, and a null string appears as
        // null inside its quotes.
        return "ChatToUserRecorder{" +
                "belong_uid='" + belong_uid + '\'' +
                ", chatToUserId='" + chatToUserId + '\'' +
                ", from_uid='" + from_uid + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", content='" + content + '\'' +
                ", uid_logo='" + uid_logo + '\'' +
                ", uid_name='" + uid_name + '\'' +
                ", touid_logo='" + touid_logo + '\'' +
                ", touid_name='" + touid_name + '\'' +
                ", type=" + type +
                ", is_read='" + is_read + '\'' +
                ", readtime='" + readtime + '\'' +
                ", addtime='" + addtime + '\'' +
                ", oid='" + oid + '\'' +
                ", mid=" + mid +
                ", num=" + num +
                ", param='" + param + '\'' +
                '}';
    }

    /**
     * Returns 0 for every instance, so all rows report the same item type.
     */
    @Override
    public int gettype() {
        return 0;
    }

    /**
     * Returns this same instance rather than a copy, so the caller reads the live object.
     */
    @Override
    public ChatToUserRecorder getdata() {
        return this;
    }

    /**
     * Gives the layout resource id R.layout.item_tab2_content, which is the same for every
     * instance.
     */
    @Override
    public int getViewType() {
        return R.layout.item_tab2_content;
    }
}
