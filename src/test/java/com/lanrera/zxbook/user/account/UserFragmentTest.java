/*
 * Opens MainActivity on the user tab (extra position 3) with the WeChat package registered, checks
 * the signed-out view and the version text, and clicks WeChat sign-in. The request sent to the
 * WeChat package and the answer sent back to the app's own entry activity are each taken from the
 * application's recorded starts by nextStarted and created by hand, so the exchange between the
 * two apps runs inside the test. After the wait the login view must be gone and the nickname and
 * score shown. The account page must show the same nickname, and signing out must finish it and
 * show the login view again on the main screen, which stays open throughout.
 */
package com.lanrera.zxbook.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;
import com.tencent.mm.plugin.base.stub.WXEntryActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user tab signs in with WeChat, shows the account from the server, and signs out from the account page. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void signsInWithWechatAndOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package info from WXEntryActivity.packageInfo() is installed before the main screen
        // is built, so the app sees WeChat as present from its first run.
        shadowOf(app.getPackageManager()).installPackage(WXEntryActivity.packageInfo());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("position", 3)).setup().get();
        AppTestSupport.settle(1000);
        View loginView = main.findViewById(R.id.ll_login_view);
        assertEquals(View.VISIBLE, loginView.getVisibility());
        TextView version = main.findViewById(R.id.user_item_check_version).findViewById(R.id.tv_item_desc);
        assertEquals("当前版本 1.0", version.getText().toString());

        main.findViewById(R.id.ll_login_wechat).performClick();
        // the SDK asks the WeChat app; its answer comes back to the app's entry activity
        Intent toWechat = nextStarted(app, WXEntryActivity.PACKAGE);
        // Only create() is run on the request; its onCreate is what produces the answer that is
        // picked up next as a start in the app's own package.
        Robolectric.buildActivity(WXEntryActivity.class, toWechat).create();
        Intent answer = nextStarted(app, app.getPackageName());
        assertEquals(com.lanrera.miaogeng.wxapi.WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating the app's own entry activity with the answer is what leads to sign-in; every
        // check after the wait depends on this step.
        Robolectric.buildActivity(com.lanrera.miaogeng.wxapi.WXEntryActivity.class, answer).create();
        AppTestSupport.settle(2000);

        assertEquals(View.GONE, loginView.getVisibility());
        String nickname = ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString();
        // The nickname read here is kept so the account page can be checked for the same value.
        assertTrue(nickname.startsWith("书友"));
        View score = main.findViewById(R.id.user_item_property);
        assertEquals(View.VISIBLE, score.getVisibility());
        // The score must be digits, a space and the unit, for example "120 积分"; text without a
        // number fails the match.
        assertTrue(((TextView) score.findViewById(R.id.tv_value)).getText().toString().matches("\\d+ 积分"));

        main.findViewById(R.id.rl_user_info).performClick();
        Intent account = shadowOf(main).getNextStartedActivity();
        Activity accountPage = Robolectric.buildActivity(AccountActivity.class, account).setup().get();
        AppTestSupport.settle(1000);
        assertEquals(nickname, ((TextView) accountPage.findViewById(R.id.tv_nickname)).getText().toString());
        accountPage.findViewById(R.id.tv_exit_login).performClick();
        AppTestSupport.settle(1000);

        // loginView is the reference taken at the start, so this shows that the still-open main
        // screen reacts to sign-out without being rebuilt.
        assertTrue(accountPage.isFinishing());
        assertEquals(View.VISIBLE, loginView.getVisibility());
    }

    /** Waits for the app's threads to start an activity of the given package, as the system would see it. */
    private static Intent nextStarted(Application app, String pkg) {
        // Polls up to 100 times with settle(50) between tries, so about 5000 ms in all before the
        // AssertionError. Each poll removes the intent it reads, which means starts for other
        // packages, and intents without a component, are dropped along the way.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && pkg.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
            AppTestSupport.settle(50);
        }
        throw new AssertionError("nothing started in " + pkg);
    }
}
