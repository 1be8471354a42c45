/*
 * Device platforms keyed by integer code, with lookup by code and display labels.
 */
package com.jalviro.qmqzzs.enums;

/**
 * 设备平台
 */
public enum Platform {

	UNKONW(-1), ALL(100), ANDROID(1),IOS(2);
	private final int code;

	private Platform(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

  /**
   * Codes other than -1, 100, 1 and 2 return UNKONW.
   */
  public static Platform fromCode(int code) {
     for (Platform p : Platform.values()) {
         if (p.code == code) {
              return p;
          }
     }
      return UNKONW;
  }

  /**
   * The label is chosen by code: 100 gives both names joined by 、, 1 gives Android, 2 gives Ios,
   * and anything else, including -1, gives 未知.
   */
  @Override
  public String toString() {
      if (code == 100) {
          return "Android、Ios";
      } else if (code == 1) {
          return "Android";
      } else if (code == 2) {
          return "Ios";
      }
      return "未知";
  }
}
