/*
 * Turns string-encoded intents into launches of activities, services, broadcasts or web pages, and
 * encodes intents back into strings. The nested IntentSerializer adds a ';b_start;…b_end' tail to
 * the platform intent URI for the extras toUri does not write, such as nested bundles, intents and
 * Uris, and parseIntent merges that tail back into the intent. createIntent adds a launch-intent
 * fallback, a source check and a caller-package extra, and the start helpers build on it.
 * handleUri checks the version limits an IntentUriBean carries, routes its type through
 * dispatchUri, and otherwise falls back to an error dialog or error URL.
 */
package com.lanrera.zxbook.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lanrera.zxbook.common.hybrid.WebSiteActivity;
import com.lanrera.zxbook.common.hybrid.vendor.CpSourceChecker;
import com.lanrera.zxbook.common.hybrid.data.IntentUriBean;
import com.lanrera.zxbook.common.hybrid.data.crossprocess.SdkVersionData;
import com.lanrera.zxbook.common.hybrid.utils.ActivityDialog;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

public class IntentUtils {
    /**
     * Parses uri as a serialized intent. If no activity resolves it, the same string is tried as a
     * package name and that package's launch intent is used. Returns null when neither path gives
     * an intent, when the source check rejects it, or on any exception such as URISyntaxException.
     */
    public static Intent createIntent(Context appCtx, String uri) {
        Intent intent = null;
        try {
            intent = IntentSerializer.parseIntent(uri);
            ComponentName cn = intent.resolveActivity(appCtx.getPackageManager());
            if (cn == null) {
                intent = appCtx.getPackageManager().getLaunchIntentForPackage(uri);
                if (intent != null) {
                    String action = intent.getAction();
                    // Only ACTION_MAIN is cleared, and any other action on the launch intent is
                    // kept.
                    if (Intent.ACTION_MAIN.equals(action)) {
                        intent.setAction(null);
                    }
                }
            } else {
                String componentStr = cn.getPackageName();
                // Only intents that resolve into this one package go through CpSourceChecker, and
                // a rejection nulls the intent so nothing is launched.
                if ("com.meizu.media.video".equals(componentStr)) {
                    if (!CpSourceChecker.isSupportedCpSource(appCtx, intent)) {
                        intent = null;
                    }
                }
            }
            if (intent != null) {
                intent.putExtra("come_from_package_name", appCtx.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return intent;
    }

    /**
     * Works like startIntent but first adds the campaign type, the URL-decoded campaign parameter
     * and the action type as extras. If createIntent returns null, putExtra throws and the method
     * returns false.
     */
    public static boolean startIntentWithCampaign(Context appCtx, String uri, int compaignType, String compaignParam, int actionType) {
        try {
            Intent intent = createIntent(appCtx, uri);
            intent.putExtra("compaignType", compaignType);
            intent.putExtra("compaignParam", Uri.decode(compaignParam));
            intent.putExtra("actionType", actionType);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appCtx.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Launches the intent from createIntent. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * such as the application context start an activity. A null intent or a launch failure, such
     * as ActivityNotFoundException, yields false.
     */
    public static boolean startIntent(Context appCtx, String uri) {
        try {
            Intent intent = createIntent(appCtx, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            appCtx.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * There is no new-task flag here because an activity started into a new task cannot deliver a
     * result back to the caller. This needs a real Activity, which dispatchUri checks before
     * calling.
     */
    public static boolean startIntentForResult(Activity appCtx, String uri, int requestCode) {
        try {
            Intent intent = createIntent(appCtx, uri);
            appCtx.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the raw parsed intent and skips createIntent, so no package-name fallback and no
     * caller-package extra apply.
     */
    public static boolean startService(Context appCtx, String uri) {
        try {
            Intent intent = IntentSerializer.parseIntent(uri);
            appCtx.startService(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends only when at least one manifest-registered receiver matches the intent. A false return
     * means nothing would have received it.
     */
    public static boolean sendBroadcastIfReceivable(Context appCtx, String uri) {
        try {
            Intent intent = IntentSerializer.parseIntent(uri);
            PackageManager pm = appCtx.getPackageManager();
            List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
            if (receivers.size() > 0) {
                appCtx.sendBroadcast(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Delivers within this process only, and LocalBroadcastManager's own result tells whether any
     * registered receiver matched.
     */
    public static boolean sendLocalBroadcast(Context appCtx, String uri) {
        try {
            Intent intent = IntentSerializer.parseIntent(uri);
            final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(appCtx);
            return bm.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Dispatches the bean's url when the installed package meets its version limits. When the
     * limits fail or dispatch returns false, the bean's error path runs instead. A null bean does
     * nothing.
     */
    public static void handleUri(final Context context, final WebView webView, final IntentUriBean bean) {
        if (bean == null) {
            return;
        }
        final int limitVersion = bean.getLimitPackageVersion();
        final int limitSdKVersion = bean.getLimitSdkVersion();
        final String packageName = bean.getLimitPackageName();
        int packageVersion = 0;
        int sdkVersion = 0;
        // Without a limit package name both versions stay 0, so dispatch happens only when both
        // limits are 0 or below. PackageUtils.getVersionCode also gives 0 for a package that is
        // not installed.
        if (!TextUtils.isEmpty(packageName)) {
            packageVersion = PackageUtils.getVersionCode(context, packageName);
            sdkVersion = SdkVersionData.getPackageSdkVersionCode(context, packageName);
        }
        // Example: a limit version of 300 with version 250 installed skips dispatch even when the
        // SDK limit passes, and the error path below runs.
        if (packageVersion >= limitVersion && sdkVersion >= limitSdKVersion) {
            if (dispatchUri(context, bean.getType(), bean.getUrl(), bean, webView)) {
                return;
            }
        }

        final String errorMsg = bean.getErrorMessage();
        final String errorUrl = bean.getErrorUrl();
        final int errorType = bean.getErrorType();
        // With an error message, the dialog's OK button dispatches errorUrl using errorType. A
        // Cancel button is added only when there is an errorUrl to decline.
        if (!TextUtils.isEmpty(errorMsg)) {
            ActivityDialog.DialogBuilder builder = new ActivityDialog.DialogBuilder(context);
            builder.setMessage(errorMsg);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(errorUrl)) {
                        dispatchUri(context, errorType, errorUrl, bean, webView);
                    }
                }
            });
            if (!TextUtils.isEmpty(errorUrl)) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            builder.show();
        } else {
            // Without a message, the error URL is dispatched directly if there is one. With
            // neither a message nor a URL, the call ends silently.
            if (!TextUtils.isEmpty(errorUrl)) {
                dispatchUri(context, errorType, errorUrl, bean, webView);
            }
        }
    }

    /**
     * Maps the numeric type to a delivery method and returns whether it succeeded: 1 plain
     * activity, 2 activity with campaign extras, 3 activity for result, 4 service, 5 broadcast, 6
     * local broadcast, 7 web page. Unknown types return false.
     */
    private static boolean dispatchUri(Context context, int type, final String url, IntentUriBean bean, final WebView webView) {
        switch (type) {
            case 1:
                return IntentUtils.startIntent(context, url);
            case 2:
                if (bean != null) {
                    return IntentUtils.startIntentWithCampaign(context, url, bean.getCompaignType(), bean.getCompaignParam(), bean.getActionType());
                }
                // With a null bean there are no campaign values, so type 2 falls through to false.
                break;
            case 3:
                // startActivityForResult needs both an Activity and the bean's request code.
                if (bean != null && context instanceof Activity) {
                    return IntentUtils.startIntentForResult((Activity) context, url, bean.getRequestCode());
                } else {
                    Log.e("IntentUtils", "actionUrl: startActivityForResult with error params");
                }
                return false;
            case 4:
                return IntentUtils.startService(context, url);
            case 5:
                return IntentUtils.sendBroadcastIfReceivable(context, url);
            case 6:
                return IntentUtils.sendLocalBroadcast(context, url);
            case 7:
                // post queues loadUrl on the WebView's UI thread, so this also works when called
                // from another thread.
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                } else {
                    // With no WebView, the page opens in WebSiteActivity instead.
                    WebSiteActivity.start(context, url, null, null, null, null);
                }
                // Type 7 counts as success without waiting for the page to load.
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Public entry to the serializer, and parseIntent on the result restores the intent.
     */
    public static String serializeIntent(Intent i) {
        return IntentSerializer.serializeIntent(i);
    }

    /**
     * Format: intent.toUri(0), then ';b_start;', then pairs 'T.key=value;' with a one-char type
     * code T, then 'b_end'. Keys and values are Uri-encoded, which escapes ';' and '=', so nested
     * bundles and intents can sit inside a value without breaking the pair scan or the end-marker
     * search.
     */
    private static class IntentSerializer {
        private static final String intentBundleStartMarker = ";b_start;";
        private static final String intentBundleEndMarker = ";b_end";
        private static final String bundlePairSeparator = ";";
        /**
         * Separator placed between the type code and the key.
         */
        private static final String MCK = ".";

        public static String serializeIntent(Intent i) {
            if (null == i) {
                return null;
            }

            Bundle extras = i.getExtras();

            // toUri(0) already writes String and primitive extras into the URI, which is why the
            // top-level call passes ignoreBundleItem as true.
            String uri = i.toUri(0);
            String bundleStr = serializeBundle(extras, true);
            // the serialized bundle already ends with the pair separator
            return null == bundleStr ? uri : uri + intentBundleStartMarker + bundleStr + "b_end";
        }

        /**
         * Returns null for a null bundle or when no entry is written, so the caller can omit the
         * tail. With ignoreBundleItem set, only bundle, intent and Uri values are written;
         * otherwise strings and primitives are written too.
         */
        private static String serializeBundle(Bundle bundle, boolean ignoreBundleItem) {
            if (null == bundle) {
                return null;
            }

            String rs = null;

            Set<String> keys = bundle.keySet();

            StringBuilder sb = null;

            for (String key : keys) {
                Object obj = bundle.get(key);
                // A type code of 0 marks a value the format cannot carry, and such entries are
                // dropped.
                char type = 0;
                if (obj instanceof String) {
                    type = 'S';
                } else if (obj instanceof Boolean) {
                    type = 'B';
                } else if (obj instanceof Byte) {
                    type = 'b';
                } else if (obj instanceof Character) {
                    type = 'c';
                } else if (obj instanceof Double) {
                    type = 'd';
                } else if (obj instanceof Float) {
                    type = 'f';
                } else if (obj instanceof Integer) {
                    type = 'i';
                } else if (obj instanceof Long) {
                    type = 'l';
                } else if (obj instanceof Short) {
                    type = 's';
                } else if ((obj instanceof Bundle)) {
                    type = 'D';
                } else if ((obj instanceof Intent)) {
                    type = 'I';
                } else if ((obj instanceof Uri)) {
                    type = 'U';
                }
                //Ignore: IBinder, CharSequence[], ArrayList<Integer>, ArrayList<String>, ArrayList<CharSequence>,  Serializable, Parcelable[], SparseArray
                if (type == 0) {
                    continue;
                }

                if (ignoreBundleItem && (type != 'D') && (type != 'I') && (type != 'U')) {
                    continue;
                }

                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(type);
                sb.append(MCK).append(Uri.encode(key)).append('=');

                if (type == 'D') // bundle
                {
                    // Nested bundles pass ignoreBundleItem as false, because no toUri output
                    // carries their primitives.
                    sb.append(Uri.encode(serializeBundle((Bundle) obj, false)));
                } else if (type == 'I') // intent
                {
                    // Nested intents recurse through serializeIntent, so each carries its own
                    // toUri form and b_start tail before being encoded.
                    String intentStr = serializeIntent((Intent) obj);
                    sb.append(Uri.encode(intentStr));
                } else if (type == 'U') // uri
                {
                    String uriStr = obj.toString();
                    sb.append(Uri.encode(uriStr));
                } else {
                    sb.append(Uri.encode((obj.toString())));
                }
                sb.append(bundlePairSeparator);
            }
            if (sb != null) {
                rs = sb.toString();
            }
            return rs;
        }

        /**
         * Parses the standard intent URI, then adds the entries of any b_start tail as extras. A
         * malformed URI throws URISyntaxException to the caller.
         */
        public static Intent parseIntent(String intentUriStr) throws URISyntaxException {
            Intent intent = Intent.parseUri(intentUriStr, 0);

            int s, e;
            // s points at ';b_start' and e at the ';' that begins ';b_end'. Example: for
            // 'URI;b_start;D.k=v;b_end', the substring from s + 9 to e + 1 is 'D.k=v;', which
            // keeps the final ';' that parseBundle needs to end the last pair.
            if (((s = (intentUriStr.indexOf(";b_start"))) > 0 && (e = intentUriStr.indexOf(intentBundleEndMarker)) > 0 && (s + 8 < e))) {
                String bundleStr = intentUriStr.substring(s + intentBundleStartMarker.length(), e + 1);

                Bundle bundle = parseBundle(bundleStr);
                // If parseBundle rejects the tail, it is ignored and the intent keeps only the
                // extras from the URI.
                if (null != bundle) {
                    intent.putExtras(bundle);
                }

            }

            return intent;
        }

        /**
         * Scans 'T.key=value;' pairs from left to right, with p as the first '=' and e as the
         * first ';' from s. Returns null if the remaining text lacks either, which drops entries
         * already parsed.
         */
        private static Bundle parseBundle(String bundleStr) throws URISyntaxException {
            if (null == bundleStr) {
                return null;
            }

            Bundle bundle = new Bundle();

            int s = 0, e;
            while ((s >= 0) && (s < bundleStr.length())) {
                int p = bundleStr.indexOf('=', s);
                e = bundleStr.indexOf(';', s);

                if (p < 0 || e < 0) {
                    return null;
                }
                // A pair whose '=' lies past its ';', or that has no text before '=', is skipped
                // whole.
                if ((p > e) || (p < s + 1))// no key length
                {
                    s = e + 1;
                    continue;
                }
                // Example: at s = 0 in 'i.count=3;', p = 7 and e = 9, so the key is 'count' (read
                // from s + 2, past the type code and dot) and the value is '3'.
                String valueStr = Uri.decode((bundleStr.substring(p + 1, e)));
                String key = Uri.decode((bundleStr.substring(s + 2, p)));

                // The type comes from the prefix at s, and a prefix matching no code stores
                // nothing. Number parse errors propagate as NumberFormatException.
                if (bundleStr.startsWith("S.", s)) {
                    bundle.putString(key, valueStr);
                } else if (bundleStr.startsWith("B.", s)) {
                    boolean value = Boolean.parseBoolean(valueStr);
                    bundle.putBoolean(key, value);
                } else if (bundleStr.startsWith("b.", s)) {
                    byte value = Byte.parseByte(valueStr);

                    bundle.putByte(key, value);
                } else if (bundleStr.startsWith("c.", s)) {
                    char value = valueStr.charAt(0);
                    bundle.putChar(key, value);
                } else if (bundleStr.startsWith("d.", s)) {
                    double value = Double.parseDouble(valueStr);
                    bundle.putDouble(key, value);
                } else if (bundleStr.startsWith("f.", s)) {
                    float value = Float.parseFloat(valueStr);
                    bundle.putFloat(key, value);
                } else if (bundleStr.startsWith("i.", s)) {
                    int value = Integer.parseInt(valueStr);
                    bundle.putInt(key, value);
                } else if (bundleStr.startsWith("l.", s)) {
                    long value = Long.parseLong(valueStr);
                    bundle.putLong(key, value);
                } else if (bundleStr.startsWith("s.", s)) {
                    short value = Short.parseShort(valueStr);
                    bundle.putShort(key, value);
                } else if (bundleStr.startsWith("D.", s)) {
                    // Recursion runs on the already decoded value, so each nesting level's single
                    // Uri.decode undoes one Uri.encode.
                    Bundle b = parseBundle(valueStr);
                    bundle.putBundle(key, b);
                } else if (bundleStr.startsWith("I.", s)) {
                    Intent value = parseIntent(valueStr);
                    bundle.putParcelable(key, value);
                } else if (bundleStr.startsWith("U", s)) {
                    Uri value = Uri.parse(valueStr);
                    bundle.putParcelable(key, value);
                }
                s = e + 1;
            }
            return bundle;
        }
    }
}
