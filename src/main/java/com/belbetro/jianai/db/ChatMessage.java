/*
 * Holds one chat message row: sender and receiver ids, names and logos, content, read state and
 * times, plus a group of plain counters that carry no @Column annotation. The annotations give the
 * table name t_chatMessage and a column name for each mapped field, and ChatMessageDao is typed to
 * this class. Callers fill an instance through the setters and read it back through the getters.
 * Nothing here validates, converts or derives a value.
 */
package com.belbetro.jianai.db;

import com.belbetro.jianai.db.annotation.Column;
import com.belbetro.jianai.db.annotation.Id;
import com.belbetro.jianai.db.annotation.Table;

import java.io.Serializable;

@Table(name = "t_chatMessage")
public class ChatMessage implements Serializable {
    @Column(name = "cid")
    @Id
    private int cid;
    @Column(length = 100, name = "from_uid")
    private String from_uid;
    @Column(length = 100, name = "to_uid")
    private String to_uid;
    @Column(length = 100, name = "is_read")
    private String is_read;
    @Column(length = 100, name = "content")
    private String content;
    @Column(length = 100, name = "uid_name")
    private String uid_name;
    @Column(length = 100, name = "touid_name")
    private String touid_name;
    @Column(length = 100, name = "touid_logo")
    private String touid_logo;
    @Column(length = 100, name = "uid_logo")
    private String uid_logo;
    @Column(length = 100, name = "oid")
    private String oid;
    @Column(length = 100, name = "mid")
    private String mid;
    @Column(length = 100, name = "type")
    private int type;

    @Column(length = 100, name = "readtime")
    private String readtime;
    /**
     * Kept as a long here, while ChatToUserRecorder stores addtime as a String. Copying between
     * the two classes therefore needs a conversion, and the same holds for mid, which is a String
     * here and an int there.
     */
    @Column(length = 100, name = "addtime")
    private long addtime;
    @Column(name = "param")
    private String param;

    @Column(name = "num")
    private int num;

    public ChatMessage() {
    }

    public long getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the private daka_count declared just below; Java lets a member be used before its
     * declaration in the class body.
     */
    public int getDaka_count() {
        return daka_count;
    }

    private int daka_count;
    private int sys_count;
    /**
     * Explicitly initialised to 0, which is also the default for an int field, so the two totals
     * below start at 0 as well.
     */
    int fans_count=0;
    int visitor_count=0;

    /**
     * Package-private, so code in com.belbetro.jianai.db can set these directly without the setters.
     */
    int fans_total;
    int visitor_total;


    public int getFans_count() {
        return fans_count;
    }

    public int getFans_total() {
        return fans_total;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getMid() {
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

    public String getReadtime() {
        return readtime;
    }

    public int getSys_count() {
        return sys_count;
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

    public int getVisitor_count() {
        return visitor_count;
    }

    public int getVisitor_total() {
        return visitor_total;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDaka_count(int daka_count) {
        this.daka_count = daka_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public void setFans_total(int fans_total) {
        this.fans_total = fans_total;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setMid(String mid) {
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

    public void setSys_count(int sys_count) {
        this.sys_count = sys_count;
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

    public void setVisitor_count(int visitor_count) {
        this.visitor_count = visitor_count;
    }

    public void setVisitor_total(int visitor_total) {
        this.visitor_total = visitor_total;
    }

    @Override
    public String toString() {
        // Lists only the sender and receiver fields, content, type, mid and num. cid, is_read,
        // readtime, addtime, oid, param and every counter are left out, and a null string prints
        // as null inside its quotes.
        return "ChatMessage{" +
                "from_uid='" + from_uid + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", content='" + content + '\'' +
                ", uid_name='" + uid_name + '\'' +
                ", touid_name='" + touid_name + '\'' +
                ", touid_logo='" + touid_logo + '\'' +
                ", uid_logo='" + uid_logo + '\'' +
                ", type=" + type +
                ", mid='" + mid + '\'' +
                ", num=" + num +
                '}';
    }
}
