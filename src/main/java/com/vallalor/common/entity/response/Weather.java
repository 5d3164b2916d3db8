package com.vallalor.common.entity.response;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Weather info.
 */
public class Weather implements Serializable {

  /**
   * The highest temperature.
   */
  public String tmpMax;

  /**
   * The lowest temperature.
   */
  public String tmpMin;

  /**
   * The condition of the current weather.
   */
  public String condTxt;

  /**
   * The condition icon of the current weather.
   */
  public String condIcon;

  /**
   * The update date.
   */
  public String updateDate;

  /**
   * The city.
   */
  public String city;

  /**
   * Returns the asset URL of the icon matching {@link #condIcon}, or the default icon.
   */
  public String getWeatherFile(Context context) {
    AssetManager am = context.getAssets();
    try {
      // The first listed name that contains condIcon wins, so the listing order decides between
      // several matches.
      String[] fileNames = am.list("weather");
      if (fileNames.length > 0) {
        for (String name : fileNames) {
          // condIcon must not be null, because String.contains throws NullPointerException and
          // only IOException is caught.
          if (name.contains(condIcon)) {
            return  "file:///android_asset/weather" + File.separator + name;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Fallback used when the folder is empty, nothing matches, or listing fails.
    return "file:///android_asset/weather" + File.separator + "weather_100.png";
  }

  /**
   * Returns the asset URL of the black icon matching {@link #condIcon}, or the default black icon.
   */
  public String getBlackWeatherFile(Context context) {
    AssetManager am = context.getAssets();
    try {
      String[] fileNames = am.list("weather_black");
      if (fileNames.length > 0) {
        for (String name : fileNames) {
          // Same matching rule as getWeatherFile, but in the weather_black folder.
          if (name.contains(condIcon)) {
            return  "file:///android_asset/weather_black" + File.separator + name;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return "file:///android_asset/weather_black" + File.separator + "weather_100.png";
  }
}
