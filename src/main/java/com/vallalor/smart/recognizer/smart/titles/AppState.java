/*
 * Static fields shared process-wide; they stay null until other code assigns them.
 */
package com.vallalor.smart.recognizer.smart.titles;

import java.util.List;
import java.util.Map;

public class AppState {
    public static String packageName;
    public static List<String> keywordList;
  public static Map<String,Integer> modeValues;
}
