package com.lanrera.zxbook.common.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.CommonTitleFragmentActivity;
import com.lanrera.zxbook.campaign.mission.MissionCenterActivity;
import com.lanrera.zxbook.campaign.sign.DailySignActivity;
import com.lanrera.zxbook.common.hybrid.WebSiteActivity;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.user.checkin.CheckinManager;

/**
 * Opens the screen a link names. App links are lanrera://com.lanrera.miaogeng/&lt;path&gt;?&lt;query&gt;;
 * http and https links open in the web screen. Links with an unknown path are only logged.
 */
public class UriRouter {
    private static final String TAG = "UriRouter";
    private static final String SCHEME = "lanrera";
    private static final String AUTHORITY = "com.lanrera.miaogeng";

    public static Uri.Builder buildUri(String path) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(AUTHORITY)
                .path(path);
    }

    public static void handleUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            Logger.error(TAG, "handleUri: context or uri is null, uri = " + uri);
            return;
        }
        String scheme = uri.getScheme();
        // Web links are checked first because they carry no app authority and would be rejected
        // below; the whole link becomes the page url and the title stays null.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            openWebSite(context, uri.toString(), null);
            return;
        }
        // The null path check matters: a switch on a null String throws NullPointerException.
        if (!SCHEME.equals(scheme) || !AUTHORITY.equals(uri.getAuthority()) || uri.getPath() == null) {
            Logger.error(TAG, "handleUri: not an app uri: " + uri);
            return;
        }
        // Paths match exactly, leading slash included, so "/reader/" or "/Reader" falls to the
        // default case.
        switch (uri.getPath()) {
            case "/reader":
                openReader(context, uri.getQueryParameter("bookId"));
                break;
            case "/website":
                openWebSite(context, uri.getQueryParameter("url"), uri.getQueryParameter("title"));
                break;
            case "/creditshop":
                // The shop's own link comes from the check-in config (a /website link by default).
                Uri shopUri = Uri.parse(CheckinManager.getInstance().getConfig().scoreShopIndexUrl);
                // Routing again only when the configured link has another path stops endless
                // recursion if the config points back at /creditshop; in that case nothing opens.
                if (!"/creditshop".equals(shopUri.getPath())) {
                    handleUri(context, shopUri);
                }
                break;
            case "/bookshelf":
                MainActivity.startBookShelf(context);
                break;
            case "/checkin":
                DailySignActivity.launch(context);
                break;
            case "/mission":
                MissionCenterActivity.start(context);
                break;
            case "/filter":
            case "/columndetail":
            case "/sub_recommend":
                // CommonTitleFragmentActivity reads the path and the query itself.
                CommonTitleFragmentActivity.startWithUri(context, uri);
                break;
            case "/category":
                MainActivity.startBookStoreChannel(context, uri.getQueryParameter("channel"));
                break;
            case "/ranking":
                MainActivity.startBookStore(context, uri.getQueryParameter("channel"), uri.getQueryParameter("id"));
                break;
            default:
                Logger.error(TAG, "handleUri: no screen for " + uri);
                break;
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for a null, empty or non-numeric bookId such as
     * "abc", so those are logged and no reader opens.
     */
    private static void openReader(Context context, String bookId) {
        try {
            ReaderActivity.start(context, Long.parseLong(bookId));
        } catch (NumberFormatException e) {
            Logger.error(TAG, "openReader: invalid bookId " + bookId);
        }
    }

    /**
     * An empty or null url is logged and nothing opens; title may be null, because web links pass
     * none.
     */
    private static void openWebSite(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "openWebSite: url is empty");
            return;
        }
        WebSiteActivity.Launcher launcher = new WebSiteActivity.Launcher(context);
        launcher.setUrl(url)
                .setTitle(title);
        launcher.start();
    }
}
