/*
 * Serializable result holding an array of Chat entries, a count and three strings, each exposed
 * through a getter and setter pair.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class WantGo
  implements Serializable {
  /**
   * Fields have package access, so other classes in this package can use them directly; count
   * starts at 0 and the rest at null until set.
   */
  Chat[] aim;
  int count;
  String follow_status;
  String same;
  String wx;
  
  public Chat[] getAim() {
    return this.aim;
  }
  
  public int getCount() {
    return this.count;
  }
  
  public String getFollow_status() {
    return this.follow_status;
  }
  
  public String getSame() {
    return this.same;
  }
  
  public String getWx() {
    return this.wx;
  }
  
  public void setAim(Chat[] aim) {
    this.aim = aim;
  }
  
  public void setCount(int count) {
    this.count = count;
  }
  
  public void setFollow_status(String follow_status) {
    this.follow_status = follow_status;
  }
  
  public void setSame(String same) {
    this.same = same;
  }
  
  public void setWx(String wx) {
    this.wx = wx;
  }
}
