/*
 * Two tests of the feedback screens. The first signs in by calling AuthService and UserManager on
 * an io thread, opens help and feedback, follows its feedback entry, fills in content and contact,
 * and grants storage permissions. It then clicks the add slot, which must ask for a gallery pick,
 * and answers with a content uri served by Gallery under authority test.gallery. After the upload
 * the image list holds two items; commit must show the success toast and finish. The "my feedback"
 * list must show the text, and the server's list must hold an uploaded image path. The second test
 * checks that text below the minimum disables commit and gives the count message, both on the
 * counter and as a toast.
 */
package com.lanrera.zxbook.user.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.common.auth.AuthService;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.feedback.FeedbackList;
import com.lanrera.zxbook.user.feedback.FeedbackService;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Help and feedback: a signed-in user's report, with a picture from the gallery uploaded first, is
 * sent and then listed in "my feedback"; a too-short text is refused with its message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserFeedbackActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    /**
     * This text must be long enough to be accepted, and it is matched exactly against the first
     * row of "my feedback" and the server's list later on.
     */
    private static final String TEXT = "翻页时偶尔会卡住一下，希望能改进";

    @Test
    public void reportWithImageIsSentAndListed() throws Exception {
        // signs in as the app does once WeChat has answered: the code for tokens, then the user (off the main thread)
        Single.fromCallable(() -> UserManager.getInstance().login(
                ApiClient.getInstance().create(AuthService.class).loginByWechat("feedback-user").getValue()))
                .subscribeOn(Schedulers.io()).blockingGet();
        // Built without an intent, after sign-in has finished on the io thread, so the screen
        // opens as a signed-in user.
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        AppTestSupport.settle(1000);
        help.findViewById(R.id.tv_feedback).performClick();
        AppTestSupport.settle(1000);
        // The feedback screen's start is read only after the wait, so the click's work has
        // finished before the recorded start is taken.
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(UserFeedbackActivity.class.getName(), next.getComponent().getClassName());

        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class, next).setup().get();
        AppTestSupport.settle(500);
        assertEquals("如有疑问请加客服QQ：800012345", ((TextView) activity.findViewById(R.id.feedback_hint)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_content)).setText(TEXT);
        ((EditText) activity.findViewById(R.id.et_contact)).setText("qq12345");

        // the add slot opens the gallery; the picked picture is uploaded and shown before the add slot
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // While no picture is picked, the list holds only the add slot at position 0, and its
        // image view is what opens the picker.
        RecyclerView images = activity.findViewById(R.id.listview_image);
        images.getChildAt(0).findViewById(R.id.image).performClick();
        // The recorded intent is passed back unchanged with receiveResult, so the result is
        // matched to the request the activity made.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        AppTestSupport.settle(3000);
        // Two items means the picked picture plus the add slot; a failed upload would leave the
        // count at 1.
        assertEquals(2, images.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_commit).performClick();
        AppTestSupport.settle(2000);
        assertEquals("提交成功，感谢你的反馈", ShadowToast.getTextOfLatestToast());
        // The activity is finishing but is still used below: the first child of its right-hand
        // title view opens "my feedback".
        assertTrue(activity.isFinishing());

        ((ViewGroup) activity.findViewById(R.id.fl_right_view)).getChildAt(0).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        MyFeedBackActivity list = Robolectric.buildActivity(MyFeedBackActivity.class, mine).setup().get();
        AppTestSupport.settle(2000);
        RecyclerView reports = list.findViewById(R.id.rv_my_feedback);
        assertEquals(TEXT, ((TextView) reports.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // This asks the server for page 1 with 10 items and takes entry 0 as this report; an empty
        // list throws IndexOutOfBoundsException.
        List<FeedbackList> sent = ApiClient.getInstance().create(FeedbackService.class).feedbackList(1, 10)
                .subscribeOn(Schedulers.io()).blockingFirst().getValue().values;
        // imgs is decoded first, so a percent-encoded path still matches the "/upload/" check.
        assertTrue(Uri.decode(sent.get(0).imgs).contains("/upload/"));
    }

    @Test
    public void tooShortTextIsRefusedWithItsMessage() {
        // Built with no intent and with no sign-in step of its own, so only the length check is
        // being tested here.
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("太卡了");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("qq12345");
        TextView commit = activity.findViewById(R.id.tv_commit);
        // The counter already shows the refusal before any click, so the text length is checked as
        // it is typed.
        assertFalse(commit.isEnabled());
        assertEquals("反馈内容不能少于10个字", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        // performClick runs the click listener even on a disabled view, and that is how the
        // refusal toast is reached.
        commit.performClick();
        AppTestSupport.settle(100);
        assertEquals("反馈内容不能少于10个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The gallery: one picture, a PNG file named in the DATA column as MediaStore gives it. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Each query writes the PNG again to the same cache file (64x48, filled with one
                // colour), replacing any earlier one; the uri, projection, selection and order are
                // not read.
                File file = new File(getContext().getCacheDir(), "picked.png");
                Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(200, 80, 60));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // There is always exactly one row with just the DATA column, so a caller that
                // reads DATA gets the file's absolute path.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file.getAbsolutePath()});
                return cursor;
            } catch (Exception e) {
                // Any failure while writing is thrown as IllegalStateException, so the test fails
                // here instead of getting back no cursor.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG, to match the file that query writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing; this gallery only answers queries.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
