/*
 * Holds an image's url with its width and height, filled by the constructor and freely replaced
 * through setters without any checks.
 */
package com.belbetro.jianai.entity;

public class ImageInfo
{
  private int height;
  private String url;
  private int width;
  
  /**
   * Width comes before height here, and both are int, so swapped arguments still compile.
   */
  public ImageInfo(String url, int width, int height) {
    this.url = url;
    this.width = width;
    this.height = height;
  }
  
  public int getHeight() {
    return this.height;
  }
  
  public String getUrl() {
    return this.url;
  }
  
  public int getWidth() {
    return this.width;
  }
  
  public void setHeight(int height) {
    this.height = height;
  }
  
  public void setUrl(String url) {
    this.url = url;
  }
  
  public void setWidth(int width) {
    this.width = width;
  }
}
