/*
 * Reads the IMSI or line number of a SIM slot: the default slot comes from a system property, and
 * the slot is turned into a subscription id through a constant looked up by a built name. Each
 * getter branches on API level: 22 and up pass an int id, 21 passes a long, and older releases go
 * through a vendor telephony class that also takes the Context. Any exception inside a getter is
 * logged and the getter returns null, so callers must handle null.
 */
package com.lanrera.zxbook.common.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.c.a.a.a_2;
import com.c.a.a.c_2;
import com.lanrera.zxbook.common.reflect.SystemPropertyUtils;

@SuppressWarnings("TryWithIdenticalCatches")
public class SimCardUtils {

    /**
     * 获取默认的SIMCard的IMSI
     */
    public static String getImsi(Context context) {
        int slot = getDefaultSlot();
        return getImsiBySlot(context, slot);
    }


    /**
     * 获取默认的SIMCard的PhoneNumber
     */
    public static String getPhoneNumber(Context context) {
        int slot = getDefaultSlot();
        return getPhoneNumberBySlot(context, slot);
    }

    /**
     * 获取默认slot
     */
    public static int getDefaultSlot() {
        // Which property is read depends on API level; either way an unset property yields slot 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return SystemPropertyUtils.getInt("persist.radio.simswitch", 0);
        }
        return SystemPropertyUtils.getInt("persist.ril.gprs.setting", 0);
    }

    /**
     * 通过传递的SIM卡槽slot获取相应IMSI
     *
     * @param slot SIM卡槽
     * @return IMSI
     */
    @Nullable
    public static String getImsiBySlot(Context context, int slot) {
        // subId is resolved before the try, but getSubIdForSlot catches its own failures and
        // returns 0 instead.
        int subId = getSubIdForSlot(slot);
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                a_2 subscriptionManager = new a_2(SubscriptionManager.class);
                // Only the first entry of the returned array is used; an empty array throws, and
                // the catch below turns that into a null return.
                int[] subIds = (int[]) subscriptionManager.a("getSubId", new Object[]{int.class, subId});
                c_2 telephonyManager = new c_2(TelephonyManager.class, context.getSystemService(Context.TELEPHONY_SERVICE));
                //IMSI:getSubscriberId
                return (String) telephonyManager.a("getSubscriberId", new Object[]{int.class, subIds[0]});
            } else if (Build.VERSION.SDK_INT >= 21) {
                a_2 subscriptionManager = new a_2(SubscriptionManager.class);
                // On API 21 both the cast of the lookup result and the parameter type of the
                // subscriber id call switch from int to long.
                long[] subIds = (long[]) subscriptionManager.a("getSubId", new Object[]{int.class, subId});
                c_2 telephonyManager = new c_2(TelephonyManager.class, context.getSystemService(Context.TELEPHONY_SERVICE));
                return (String) telephonyManager.a("getSubscriberId", new Object[]{long.class, subIds[0]});
            } else {
                //It for Meizu
                c_2 telephonyManager = new c_2("com.meizu.telephony.MzTelephonymanager", context.getSystemService(Context.TELEPHONY_SERVICE));
                // Below API 21 the call takes the Context and the slot's subId directly, with no
                // getSubId step.
                return (String) telephonyManager.a("getSubscriberId", new Object[]{Context.class, context, int.class, subId});
            }
        } catch (Exception e) {
            Log.e("SimCardUtils", "getIMSI: " + e);
        }
        return null;
    }


    /**
     * 通过传递的SIM卡槽slot获取相应的PhoneNumber
     *
     * @param slot SIM卡槽
     * @return PhoneNumber
     */
    @Nullable
    public static String getPhoneNumberBySlot(Context context, int slot) {
        // Follows getImsiBySlot step for step with the same API-level branches and the same
        // null-on-failure rule; only the queried method names differ.
        int subId = getSubIdForSlot(slot);
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                a_2 subscriptionManager = new a_2(SubscriptionManager.class);
                int[] subIds = (int[]) subscriptionManager.a("getSubId", new Object[]{int.class, subId});
                c_2 telephonyManager = new c_2(TelephonyManager.class, context.getSystemService(Context.TELEPHONY_SERVICE));
                //PhoneNumber:getLine1NumberForSubscriber
                return (String) telephonyManager.a("getLine1NumberForSubscriber", new Object[]{int.class, subIds[0]});
            } else if (Build.VERSION.SDK_INT >= 21) {
                a_2 subscriptionManager = new a_2(SubscriptionManager.class);
                long[] subIds = (long[]) subscriptionManager.a("getSubId", new Object[]{int.class, subId});
                c_2 telephonyManager = new c_2(TelephonyManager.class, context.getSystemService(Context.TELEPHONY_SERVICE));
                return (String) telephonyManager.a("getLine1NumberForSubscriber", new Object[]{long.class, subIds[0]});
            } else {
                //It for Meizu
                c_2 telephonyManager = new c_2("com.meizu.telephony.MzTelephonymanager", context.getSystemService(Context.TELEPHONY_SERVICE));
                return (String) telephonyManager.a("getLineNumber", new Object[]{Context.class, context, int.class, subId});
            }
        } catch (Exception e) {
            Log.e("SimCardUtils", "getPhoneNumber: " + e);
        }
        return null;
    }

    /**
     * The looked-up name is built by appending the slot, e.g. slot 1 gives "SUB1" from Lollipop on
     * and "GEMINI_SIM_1" before; the value is cast to int, and any failure is logged and yields 0.
     */
    private static int getSubIdForSlot(int slot) {
        try {
            a_2 c = new a_2("com.android.internal.telephony.PhoneConstants");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return (int) c.b("SUB" + slot);
            } else {
                return (int) c.b("GEMINI_SIM_" + slot);
            }
        } catch (Exception e) {
            Log.e("SimCardUtils", "getSlotId: " + e);
        }
        return 0;
    }
}
