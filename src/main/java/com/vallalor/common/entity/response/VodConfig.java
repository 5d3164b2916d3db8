/*
 * Plain data holder of seven public String fields with no behavior or defaults.
 */
package com.vallalor.common.entity.response;

public class VodConfig {

  public String code;
  public String name;
  public String activityName;
  public String packageName;
  public String params;
  public String thirdAppAddress;

  public String paramValues;
}
