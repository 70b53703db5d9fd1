/*
 * Serializable record of nine string values (an id, a company, a title, a subtitle, an
 * explanation, and several price and code strings), each kept exactly as set with no parsing, no
 * validation and no default beyond null.
 */
package com.belbetro.jianai.entity;

import java.io.Serializable;

public class Vip_Data
  implements Serializable
{
  private String cid;
  private String company;
  private String explain;
  /**
   * Prices are text, so symbols or decimals pass through untouched, and any arithmetic needs the
   * caller to parse them first.
   */
  private String false_price;
  /**
   * ios_code and ios_price are separate values beside price; nothing here chooses between them or
   * keeps them consistent.
   */
  private String ios_code;
  private String ios_price;
  private String price;
  private String subtitle;
  private String title;
  
  public String getCid() {
    return this.cid;
  }
  
  public String getCompany() {
    return this.company;
  }
  
  public String getExplain() {
    return this.explain;
  }
  
  public String getFalse_price() {
    return this.false_price;
  }
  
  public String getIos_code() {
    return this.ios_code;
  }
  
  public String getIos_price() {
    return this.ios_price;
  }
  
  public String getPrice() {
    return this.price;
  }
  
  public String getSubtitle() {
    return this.subtitle;
  }
  
  public String getTitle() {
    return this.title;
  }
  
  public void setCid(String cid) {
    this.cid = cid;
  }
  
  public void setCompany(String company) {
    this.company = company;
  }
  
  public void setExplain(String explain) {
    this.explain = explain;
  }
  
  public void setFalse_price(String false_price) {
    this.false_price = false_price;
  }
  
  public void setIos_code(String ios_code) {
    this.ios_code = ios_code;
  }
  
  public void setIos_price(String ios_price) {
    this.ios_price = ios_price;
  }
  
  public void setPrice(String price) {
    this.price = price;
  }
  
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
}
