/*
 * Serializable container of a title, a text and a list of VipBanner entries; the setter keeps the
 * caller's list itself, so later changes to that list show through getBanner.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Vip_Params
  implements Serializable {
  private ArrayList<VipBanner> banner;
  private String text;
  private String title;
  
  public ArrayList<VipBanner> getBanner() {
    return this.banner;
  }
  
  public String getText() {
    return this.text;
  }
  
  public String getTitle() {
    return this.title;
  }
  
  public void setBanner(ArrayList<VipBanner> banner) {
    this.banner = banner;
  }
  
  public void setText(String text) {
    this.text = text;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
}
