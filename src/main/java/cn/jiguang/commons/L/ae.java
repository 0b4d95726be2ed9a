/*
 * Reads telephony data through one cached TelephonyManager: per-slot device and subscriber
 * identifiers, cell lists, network generation and radio family, and operator code and name. Public
 * getters get the manager from n(). Most also pass one of two gatekeepers: a() requires u.k() on
 * API 23 or higher, and a(String, boolean) refuses privileged reads on API 29 or higher and
 * requires u.n() on API 23 or higher. Most getters catch exceptions and return "", null, 0 or
 * "Unknown" instead. l() ties the pieces together: it asks m() for the slot count, then calls
 * a(int) and c(int) for each slot, as allowed by two l.a().a checks.
 */
package cn.jiguang.commons.L;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jiguang.commons.g.l;
import cn.jiguang.commons.w.a_2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so it is never instantiated directly.
 */
public abstract class ae {
  /**
   * Filled lazily by n() and reused afterwards; if the lookup yields null it stays null, so the
   * next n() call tries again.
   */
  private static TelephonyManager a;

  /**
   * Gatekeeper used only by c(). It reports 3020 when there is no manager. It passes the manager
   * through below API 23 or when u.k() is true; otherwise it reports 3018 and returns null.
   */
  private static TelephonyManager a() {
    TelephonyManager tm = n();
    if (tm == null) {
      a_2.f("TelephonyUtils", "tm:null");
      cn.jiguang.commons.A.a_2.f().f(Integer.valueOf(3020));
      return null;
    }
    if (Build.VERSION.SDK_INT < 23 || u.k()) return tm;
    a_2.f("TelephonyUtils", "perm:denied:location");
    cn.jiguang.commons.A.a_2.f().f(Integer.valueOf(3018));
    return null;
  }

  /**
   * Gatekeeper for the identifier and slot reads. label only prefixes the restriction log entry.
   * With requirePrivilegedAccess true (imei, imsi, meid), API 29+ is refused before any permission
   * check, so those values are always empty there. With false (ncell, slot count), only the u.n()
   * check applies on API 23+. Unlike a(), it reports no numeric code.
   */
  private static TelephonyManager a(String label, boolean requirePrivilegedAccess) {
    TelephonyManager tm = n();
    if (tm == null) {
      a_2.f("TelephonyUtils", "tm:null");
      return null;
    }
    if (requirePrivilegedAccess && Build.VERSION.SDK_INT >= 29) {
      a_2.f("TelephonyUtils", label + ":restricted:api29+");
      return null;
    }
    if (Build.VERSION.SDK_INT >= 23 && !u.n()) {
      a_2.f("TelephonyUtils", "perm:denied:read_phone");
      return null;
    }
    return tm;
  }

  /**
   * Picks the call by API level: getImei(i) from 26, getDeviceId(i) from 23, and plain
   * getDeviceId() below 23 for slot 0 only. Example: on API 21 with i = 1, nothing is queried and
   * "" is returned.
   */
  public static String a(int i) {
    TelephonyManager tm = a("imei", true);
    if (tm == null) return "";
    String imei = "";
    try {
      if (Build.VERSION.SDK_INT >= 26) {
        imei = tm.getImei(i);
        if (!TextUtils.isEmpty(imei)) a_2.a("TelephonyUtils", "imei:success:slot" + i + ":api26_getImei");
        else a_2.f("TelephonyUtils", "imei:empty:slot" + i + ":api26_getImei");
      } else if (Build.VERSION.SDK_INT >= 23) {
        imei = tm.getDeviceId(i);
        if (!TextUtils.isEmpty(imei)) a_2.a("TelephonyUtils", "imei:success:slot" + i + ":api23_getDeviceId_slot");
        else a_2.f("TelephonyUtils", "imei:empty:slot" + i + ":api23_getDeviceId_slot");
      } else if (i == 0) {
        imei = tm.getDeviceId();
        if (!TextUtils.isEmpty(imei)) a_2.a("TelephonyUtils", "imei:success:slot" + i + ":api_legacy_getDeviceId");
        else a_2.f("TelephonyUtils", "imei:empty:slot" + i + ":api_legacy_getDeviceId");
      } else {
        a_2.f("TelephonyUtils", "imei:unsupported:slot" + i + ":api_legacy_single_slot_only");
      }
    } catch (Exception e) {
      a_2.c("TelephonyUtils", "imei:err:slot" + i + ":" + e.getMessage());
      return "";
    }
    // Null results become "", so callers can test with TextUtils.isEmpty and put the value
    // straight into JSON.
    return imei == null ? "" : imei;
  }

  /**
   * Null or empty fails first; otherwise only a trimmed length of exactly 14 passes. Example: "
   * ABCDEFGHIJKLMN " passes (14 after trimming), and f() returns it untrimmed.
   */
  private static boolean a(String meid) {
    if (TextUtils.isEmpty(meid)) return false;
    int length = meid.trim().length();
    return length == 14;
  }

  /**
   * Slot 0 uses the public getSubscriberId(). Other slots on API 22+ first map the slot to an
   * active subscription and pass its subscription id, not the slot index, to the reflective call.
   * Below API 22, only slot 0 is supported.
   */
  public static String c(int i) {
    TelephonyManager tm = a("imsi", true);
    if (tm == null) return "";
    try {
      String imsi = "";
      try {
        if (Build.VERSION.SDK_INT >= 22) {
          if (i == 0) {
            imsi = tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) a_2.a("TelephonyUtils", "imsi:success:slot" + i + ":api22_telephonyManager_getSubscriberId");
            else a_2.f("TelephonyUtils", "imsi:empty:slot" + i + ":api22_telephonyManager_getSubscriberId");
          } else {
            // per-slot getSubscriberId(int) is a hidden API, so it is called by reflection
            SubscriptionInfo info = SubscriptionManager.from(h.a()).getActiveSubscriptionInfoForSimSlotIndex(i);
            // A null SubscriptionInfo means no active subscription in that slot, so reflection is
            // skipped; a non-String result also leaves imsi as "".
            Object result = info == null ? null : x.a(tm, "getSubscriberId", new Object[] {Integer.valueOf(info.getSubscriptionId())}, new Class[] {Integer.TYPE});
            if (result instanceof String) imsi = (String)result;
            else imsi = "";
            if (!TextUtils.isEmpty(imsi)) a_2.a("TelephonyUtils", "imsi:success:slot" + i + ":api22_telephonyManager_getSubscriberId_slot");
            else a_2.f("TelephonyUtils", "imsi:empty:slot" + i + ":api22_telephonyManager_getSubscriberId_slot");
          }
        } else if (i == 0) {
          imsi = tm.getSubscriberId();
          if (!TextUtils.isEmpty(imsi)) a_2.a("TelephonyUtils", "imsi:success:slot" + i + ":api_legacy_telephonyManager_getSubscriberId");
          else a_2.f("TelephonyUtils", "imsi:empty:slot" + i + ":api_legacy_telephonyManager_getSubscriberId");
        } else {
          a_2.f("TelephonyUtils", "imsi:unsupported:slot" + i + ":api_legacy_single_slot_only");
        }
      } catch (SecurityException e) {
        // The inner catches only log, and imsi stays "", so the emptiness check below decides the
        // result in every path.
        a_2.f("TelephonyUtils", "imsi:telephonyManager:security:err:slot" + i + ":" + e.getMessage());
      } catch (Exception e) {
        a_2.f("TelephonyUtils", "imsi:telephonyManager:err:slot" + i + ":" + e.getMessage());
      }
      if (!TextUtils.isEmpty(imsi)) {
        // Only the trimmed length is logged, never the value; the value itself is returned
        // untrimmed.
        int length = imsi.trim().length();
        a_2.a("TelephonyUtils", "imsi:final:success:slot" + i + ":length:" + length);
        return imsi;
      }
      a_2.f("TelephonyUtils", "imsi:final:empty:slot" + i);
      return "";
    } catch (Exception e) {
      a_2.c("TelephonyUtils", "imsi:err:slot" + i + ":" + e.getMessage());
      return "";
    }
  }

  /**
   * Returns null when a() refuses, below API 17 (code 3021), or on any exception (code 3002). A
   * null list from getAllCellInfo is returned as is and logged as count 0.
   */
  public static List c() {
    try {
      TelephonyManager tm = a();
      if (tm == null) return null;
      if (Build.VERSION.SDK_INT >= 17) {
        List<CellInfo> ret = tm.getAllCellInfo();
        int count = (ret != null) ? ret.size() : 0;
        a_2.a("TelephonyUtils", "cell:count:" + count);
        return ret;
      }
      a_2.f("TelephonyUtils", "cell:unavailable:api<17");
      cn.jiguang.commons.A.a_2.f().f(Integer.valueOf(3021));
    } catch (SecurityException e) {
      a_2.f("TelephonyUtils", "cell:err:security:" + e.getMessage());
      cn.jiguang.commons.A.a_2.f().f(Integer.valueOf(3002));
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "cell:err:" + e.getMessage());
      cn.jiguang.commons.A.a_2.f().f(Integer.valueOf(3002));
    }
    return null;
  }

  /**
   * Slot-0 shortcut for a(int); f() also uses it as its fallback below API 26.
   */
  public static String d() {
    return a(0);
  }

  /**
   * Maps TelephonyManager NETWORK_TYPE_* values to a generation. 11 (iDEN) counts as 2G here but
   * as "IDEN" in e(). 0, 19 and anything unlisted give "Unknown".
   */
  private static String d(int netType) {
    switch (netType) {
    case TelephonyManager.NETWORK_TYPE_GPRS:
    case TelephonyManager.NETWORK_TYPE_EDGE:
    case TelephonyManager.NETWORK_TYPE_CDMA:
    case TelephonyManager.NETWORK_TYPE_1xRTT:
    case TelephonyManager.NETWORK_TYPE_IDEN:
    case TelephonyManager.NETWORK_TYPE_GSM:
      return "2G";
    case TelephonyManager.NETWORK_TYPE_UMTS:
    case TelephonyManager.NETWORK_TYPE_EVDO_0:
    case TelephonyManager.NETWORK_TYPE_EVDO_A:
    case TelephonyManager.NETWORK_TYPE_HSDPA:
    case TelephonyManager.NETWORK_TYPE_HSUPA:
    case TelephonyManager.NETWORK_TYPE_HSPA:
    case TelephonyManager.NETWORK_TYPE_EVDO_B:
    case TelephonyManager.NETWORK_TYPE_EHRPD:
    case TelephonyManager.NETWORK_TYPE_HSPAP:
    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
      return "3G";
    case TelephonyManager.NETWORK_TYPE_LTE:
    // IWLAN shares the 4G bucket with LTE, matching the LTE bucket in e(int).
    case TelephonyManager.NETWORK_TYPE_IWLAN:
      return "4G";
    case TelephonyManager.NETWORK_TYPE_NR:
      return "5G";
    }
    return "Unknown";
  }

  /**
   * Slot-0 shortcut for c(int).
   */
  public static String e() {
    return c(0);
  }

  /**
   * Maps a network type to a radio family. Unlike d(int), UNKNOWN gives "UNKNOWN", and unlisted
   * types keep their number, e.g. 19 gives "UNKNOWN_19". TD_SCDMA is grouped under WCDMA and iDEN
   * under its own label.
   */
  private static String e(int netType) {
    switch (netType) {
    case TelephonyManager.NETWORK_TYPE_GPRS:
    case TelephonyManager.NETWORK_TYPE_EDGE:
    case TelephonyManager.NETWORK_TYPE_GSM:
      return "GSM";
    case TelephonyManager.NETWORK_TYPE_UMTS:
      return "WCDMA";
    case TelephonyManager.NETWORK_TYPE_CDMA:
      return "CDMA";
    case TelephonyManager.NETWORK_TYPE_EVDO_0:
      return "CDMA";
    case TelephonyManager.NETWORK_TYPE_EVDO_A:
      return "CDMA";
    case TelephonyManager.NETWORK_TYPE_1xRTT:
      return "CDMA";
    case TelephonyManager.NETWORK_TYPE_HSDPA:
      return "WCDMA";
    case TelephonyManager.NETWORK_TYPE_HSUPA:
      return "WCDMA";
    case TelephonyManager.NETWORK_TYPE_HSPA:
      return "WCDMA";
    case TelephonyManager.NETWORK_TYPE_EVDO_B:
      return "CDMA";
    case TelephonyManager.NETWORK_TYPE_EHRPD:
      return "CDMA";
    case TelephonyManager.NETWORK_TYPE_HSPAP:
      return "WCDMA";
    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
      return "WCDMA";
    case TelephonyManager.NETWORK_TYPE_LTE:
    case TelephonyManager.NETWORK_TYPE_IWLAN:
      return "LTE";
    case TelephonyManager.NETWORK_TYPE_NR:
      return "5G";
    case TelephonyManager.NETWORK_TYPE_IDEN:
      return "IDEN";
    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
      return "UNKNOWN";
    }
    return "UNKNOWN_" + netType;
  }

  /**
   * Returns the slot-0 value (getMeid on API 26 or higher, a(0) below) only when it passes the
   * 14-character check. Any other length, or an error, gives "".
   */
  public static String f() {
    try {
      // Below API 26, tm is null and the value comes from d(). On API 26–28 a refusal also falls
      // back to d(), which meets the same gatekeeper and yields "". On 29+ both paths are refused,
      // so f() returns "".
      TelephonyManager tm = Build.VERSION.SDK_INT >= 26 ? a("meid", true) : null;
      String meid = tm != null ? tm.getMeid(0) : d();
      if (a(meid)) return meid;
      a_2.a("TelephonyUtils", "meid:invalid");
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "meid:err:" + e.getMessage());
    }
    return "";
  }

  /**
   * Repeats the manager and u.n() checks of a(String, boolean) inline, without the API 29
   * restriction, so the generation stays available there. Refusal and failure both give "Unknown".
   */
  public static String g() {
    try {
      TelephonyManager tm = n();
      if (tm == null) {
        a_2.f("TelephonyUtils", "tm:null");
        return "Unknown";
      }
      if (Build.VERSION.SDK_INT >= 23 && !u.n()) {
        a_2.f("TelephonyUtils", "perm:denied:read_phone");
        return "Unknown";
      }
      return d(tm.getNetworkType());
    } catch (SecurityException e) {
      a_2.f("TelephonyUtils", "net:err:security:" + e.getMessage());
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "net:err:" + e.getMessage());
    }
    return "Unknown";
  }

  /**
   * Below API 31 and after the gatekeeper passes, calls getNeighboringCellInfo by reflection. A
   * null result returns null. A non-List result fails the cast, and the generic catch turns that
   * into null too.
   */
  public static List h() {
    try {
      if (Build.VERSION.SDK_INT >= 31) {
        return null;
      }
      TelephonyManager tm = a("ncell", false);
      if (tm == null) return null;
      Object result = x.a(tm, "getNeighboringCellInfo", null, null);
      return (List)result;
    } catch (SecurityException e) {
      a_2.f("TelephonyUtils", "ncell:err:security:" + e.getMessage());
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "ncell:err:" + e.getMessage());
    }
    return null;
  }

  /**
   * Returns the MCC+MNC string from getNetworkOperator. There is no permission check here, unlike
   * g() and k().
   */
  public static String i() {
    try {
      TelephonyManager tm = n();
      if (tm == null) {
        a_2.f("TelephonyUtils", "tm:null");
        return "";
      }
      String operatorInfo = tm.getNetworkOperator();
      return (operatorInfo == null) ? "" : operatorInfo;
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "op:err:" + e.getMessage());
      return "";
    }
  }

  /**
   * Same pattern as i(), for the operator's display name.
   */
  public static String j() {
    try {
      TelephonyManager tm = n();
      if (tm == null) {
        a_2.f("TelephonyUtils", "tm:null");
        return "";
      }
      String operatorName = tm.getNetworkOperatorName();
      return (operatorName == null) ? "" : operatorName;
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "op:name:err:" + e.getMessage());
      return "";
    }
  }

  /**
   * Uses the same checks as g(), but refusal or failure gives "" rather than "Unknown". The raw
   * network type is logged before e(int) maps it.
   */
  public static String k() {
    try {
      TelephonyManager tm = n();
      if (tm == null) {
        a_2.f("TelephonyUtils", "tm:null");
        return "";
      }
      if (Build.VERSION.SDK_INT >= 23 && !u.n()) {
        a_2.f("TelephonyUtils", "perm:denied:read_phone");
        return "";
      }
      int netType = tm.getNetworkType();
      a_2.a("TelephonyUtils", "radio:type:" + netType);
      return e(netType);
    } catch (SecurityException e) {
      a_2.f("TelephonyUtils", "radio:err:security:" + e.getMessage());
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "radio:err:" + e.getMessage());
    }
    return "";
  }

  /**
   * Builds one object per slot with keys imei and imsi; a value switched off by l.a().a(2004) or
   * l.a().a(2005) is written as "". When both are off, m() is never called. An exception mid-loop
   * stops the loop but keeps objects already added. Example: 2 slots, only 2005 on, and only slot
   * 0 has a subscriber ID gives one object with imei "".
   */
  public static JSONArray l() {
    JSONArray array = new JSONArray();
    try {
      boolean imeiEnabled = l.a().a(2004);
      boolean imsiEnabled = l.a().a(2005);
      if (!imeiEnabled && !imsiEnabled) return array;
      int count = m();
      // m() returns 0 when its gatekeeper refuses or it fails, so the result is an empty array.
      if (count <= 0) {
        a_2.f("TelephonyUtils", "sl count <= 0 ");
        return array;
      }
      for (int i = 0; i < count; i++) {
        JSONObject obj = new JSONObject();
        String imei = imeiEnabled ? a(i) : "";
        String imsi = imsiEnabled ? c(i) : "";
        // slots without any identifier are skipped
        if (!TextUtils.isEmpty(imei) || !TextUtils.isEmpty(imsi)) {
          obj.put("imei", imei);
          obj.put("imsi", imsi);
          array.put(obj);
        }
      }
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "siminfo:err:" + e.getMessage());
    }
    return array;
  }

  /**
   * Tries getPhoneCount and then getSimCount by reflection, taking the first positive Integer. A
   * zero, negative, non-Integer or failing result moves on to the next step. Returns 0 only when
   * the gatekeeper refuses or an outer exception occurs.
   */
  public static int m() {
    try {
      // With requirePrivilegedAccess false, this still works on API 29+ whenever u.n() holds.
      TelephonyManager tm = a("", false);
      if (tm == null) return 0;
      int count = 0;
      try {
        Object phoneCount = x.a(tm, "getPhoneCount", null, null);
        if (phoneCount instanceof Integer) count = ((Integer)phoneCount).intValue();
      } catch (Exception e) {
        a_2.f("TelephonyUtils", "sim:slot:reflection:err:" + e.getMessage());
      }
      if (count > 0) {
        a_2.a("TelephonyUtils", "sim:slot:reflection:" + count);
        return count;
      }
      try {
        Object simCount = x.a(tm, "getSimCount", null, null);
        if (simCount instanceof Integer) count = ((Integer)simCount).intValue();
      } catch (Exception e) {
        a_2.f("TelephonyUtils", "sim:slot:simcount:err:" + e.getMessage());
      }
      if (count > 0) {
        a_2.a("TelephonyUtils", "sim:slot:simcount:" + count);
        return count;
      }
      // neither reflective count worked; assume a single slot
      a_2.a("TelephonyUtils", "sim:slot:default:1");
      return 1;
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "sim:slot:err:" + e.getMessage());
      return 0;
    }
  }

  /**
   * Fetches the manager with getSystemService("phone") on the object from h.a() the first time,
   * then returns the cached one. An exception returns null and leaves the cache unchanged.
   */
  public static TelephonyManager n() {
    try {
      if (a == null)
        a = (TelephonyManager)h.a()
          .getSystemService("phone");
      return a;
    } catch (Exception e) {
      a_2.f("TelephonyUtils", "tm:err:init:" + e.getMessage());
      return null;
    }
  }
}
