/*
 * Carries one user's profile as flat string fields plus nested header, list and message objects,
 * exposed through getters and setters with no validation. Scalar fields hold strings even for
 * numbers, coordinates and flags, so callers parse them themselves; getisVip is the only getter
 * that interprets a value. String fields never start null, but the nested objects and lists do
 * until their setters run.
 */
package com.belbetro.jianai.entity;

import com.belbetro.jianai.adapter.base.Tab4_DaKa;
import com.belbetro.jianai.adapter.base.Tab4_Detial_Header;
import com.belbetro.jianai.adapter.base.Tab4_Image;
import com.belbetro.jianai.adapter.base.Tab4_XiangQu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance needs every non-null object in same, reach, travel, imgs and
 * user_msg to be serializable as well; LiuYan already implements Serializable.
 */
public class UserInfo implements Serializable {
    /**
     * These string fields start as the empty string rather than null, so a fresh instance returns
     * "" from their getters; setters still accept null and store it.
     */
    String uid="",rid="",phone="",status="",signtime="",edit_time="",do_time="",
            login_time="",lat="",lng="",head_img="",imgCount="",nack_name="",sex="",age="",
            birthday="",height="",weight="",income="",ucode="",index="",star="",prof="",province="",
            address="",distance="",wx="",intro="",notice_switch="";
   /**
    * vip_effect, follow_status and the three counters start at "0", so getisVip is false for a
    * fresh instance; the remaining fields on this line start as "".
    */
   String vip_effect="0",follow_status="0",fans_count="0",follow_count="0",visitor_count="0",
           my_img_count="",wx_pay="",ali_pay="",default_pay="",ex_wx="",
           ex_prof="",ex_intro="",online="",head_examine="",user_msg_time="";
    /**
     * same, reach, travel, imgs and user_msg have no initializer, so they stay null until their
     * setters run, and the getters return them unwrapped.
     */
    Tab4_Detial_Header same;
    ArrayList<Tab4_DaKa> reach;
    ArrayList<Tab4_XiangQu> travel;
    ArrayList<Tab4_Image> imgs;
    /**
     * A LiuYan created on its own fills its fields with defaults, but this reference stays null
     * until setUser_msg is called.
     */
    LiuYan user_msg;

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAli_pay() {
        return ali_pay;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDefault_pay() {
        return default_pay;
    }

    /**
     * distance is a string like every other scalar field here, defaults to "" and is never
     * computed from lat and lng in this class.
     */
    public String getDistance() {
        return distance;
    }

    public String getDo_time() {
        return do_time;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public String getEx_intro() {
        return ex_intro;
    }

    public String getEx_prof() {
        return ex_prof;
    }

    public String getEx_wx() {
        return ex_wx;
    }

    /**
     * Counts are returned as strings, e.g. "12", and callers parse them; the default here is "0",
     * not "".
     */
    public String getFans_count() {
        return fans_count;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public String getHead_examine() {
        return head_examine;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHeight() {
        return height;
    }

    public String getImgCount() {
        return imgCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<Tab4_Image> getImgs() {
        return imgs;
    }

    public String getIncome() {
        return income;
    }

    public String getIndex() {
        return index;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * lat and lng are kept as strings defaulting to "", which Double.parseDouble rejects with a
     * NumberFormatException, so a numeric read needs a check first.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getMy_img_count() {
        return my_img_count;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getNotice_switch() {
        return notice_switch;
    }

    public String getOnline() {
        return online;
    }

    public String getPhone() {
        return phone;
    }

    public String getProf() {
        return prof;
    }

    public String getProvince() {
        return province;
    }

    public ArrayList<Tab4_DaKa> getReach() {
        return reach;
    }

    public String getRid() {
        return rid;
    }

    public Tab4_Detial_Header getSame() {
        return same;
    }

    public String getSex() {
        return sex;
    }

    public String getSigntime() {
        return signtime;
    }

    public String getStar() {
        return star;
    }

    /**
     * status is a free string with default "" and no checked set of values.
     */
    public String getStatus() {
        return status;
    }

    public ArrayList<Tab4_XiangQu> getTravel() {
        return travel;
    }

    public String getUcode() {
        return ucode;
    }

    public String getUid() {
        return uid;
    }

    public LiuYan getUser_msg() {
        return user_msg;
    }

    /**
     * user_msg_time is its own field and is not derived from the create_time or time inside
     * user_msg.
     */
    public String getUser_msg_time() {
        return user_msg_time;
    }

    /**
     * Returns the raw flag string; getisVip interprets the same field.
     */
    public String getVip_effect() {
        return vip_effect;
    }

    public String getVisitor_count() {
        return visitor_count;
    }

    public String getWeight() {
        return weight;
    }

    public String getWx() {
        return wx;
    }

    public String getWx_pay() {
        return wx_pay;
    }

    /**
     * True only when vip_effect is exactly "1": the default "0", a null stored through
     * setVip_effect, or "2" all give false.
     */
    public boolean getisVip() {
        return vip_effect != null && vip_effect.equals("1");
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAli_pay(String ali_pay) {
        this.ali_pay = ali_pay;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDefault_pay(String default_pay) {
        this.default_pay = default_pay;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDo_time(String do_time) {
        this.do_time = do_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setEx_intro(String ex_intro) {
        this.ex_intro = ex_intro;
    }

    public void setEx_prof(String ex_prof) {
        this.ex_prof = ex_prof;
    }

    public void setEx_wx(String ex_wx) {
        this.ex_wx = ex_wx;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public void setHead_examine(String head_examine) {
        this.head_examine = head_examine;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImgCount(String imgCount) {
        this.imgCount = imgCount;
    }

    public void setImgs(ArrayList<Tab4_Image> imgs) {
        this.imgs = imgs;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setMy_img_count(String my_img_count) {
        this.my_img_count = my_img_count;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setNotice_switch(String notice_switch) {
        this.notice_switch = notice_switch;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProf(String prof) {
        this.prof = prof;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setReach(ArrayList<Tab4_DaKa> reach) {
        this.reach = reach;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSame(Tab4_Detial_Header same) {
        this.same = same;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTravel(ArrayList<Tab4_XiangQu> travel) {
        this.travel = travel;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_msg(LiuYan user_msg) {
        this.user_msg = user_msg;
    }

    public void setUser_msg_time(String user_msg_time) {
        this.user_msg_time = user_msg_time;
    }

    /**
     * Changing this value changes what getisVip returns, e.g. "1" makes it true.
     */
    public void setVip_effect(String vip_effect) {
        this.vip_effect = vip_effect;
    }

    public void setVisitor_count(String visitor_count) {
        this.visitor_count = visitor_count;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public void setWx_pay(String wx_pay) {
        this.wx_pay = wx_pay;
    }

    /**
     * Prints only uid, imgs and user_msg, joined without separators, e.g. uid 7 with the rest
     * unset gives UserInfo{uid='7'imgs='null'user_msg='null'}; imgs and user_msg use their own
     * toString, so a LiuYan adds its text, create_time and travel.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                "imgs='" + imgs + '\'' +
                "user_msg='" + user_msg + '\'' +
                '}';
    }
}
