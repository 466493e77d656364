/*
 * Walks from the home screen to About and the screens it leads to, and to the trending videos,
 * checking what each shows and what it sends or starts. Host.started returns the activity that the
 * previous screen asked for. Work done off the main thread (storing feedback, loading products,
 * fetching trending videos, thumbnails) is waited on with Host.await. Feedback that has been sent
 * is read back from Host.web.received, one entry per delivery, field by field.
 */
package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rennovio.Host;
import com.rennovio.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About and what it leads to: feedback, support development; and the trending videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutScreensTest {
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        Host.setUp();
        home = Host.launch();
    }

    private AboutActivity about() {
        shadowOf(home).clickMenuItem(R.id.action_about);
        // The menu click only records an intent on the home screen; Host.started builds About from
        // it.
        return Host.started(home, AboutActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndItsLinksOpenTheirScreens() {
        AboutActivity about = about();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // Each link only records an intent, and getNextStartedActivity takes them in order, so
        // every check reads the intent its click just made; the share link wraps its intent in a
        // chooser.
        about.findViewById(R.id.about_support_rate).performClick();
        assertEquals("market://details?id=com.rennovio", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_more_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.about_more_changelog).performClick();
        // The changelog dialog appears through posted work, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.about_more_changelog),
                ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        about.findViewById(R.id.about_more_open_source_licenses).performClick();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences.isShowing());
    }

    @Test
    public void feedbackChecksTheFormThenReachesTheReceiverOnce() throws Exception {
        AboutActivity about = about();
        about.findViewById(R.id.about_support_feedback).performClick();
        FeedbackActivity feedback = Host.started(about, FeedbackActivity.class);
        // This emoticon sets the rating, which arrives at the receiver as "4".
        feedback.findViewById(R.id.feedback_emoticon_4).performClick();
        EditText name = feedback.findViewById(R.id.feedback_detail_name);
        EditText email = feedback.findViewById(R.id.feedback_detail_emailid);
        EditText message = feedback.findViewById(R.id.feedback_detail_message);

        // The form is checked in the order name, message, email, and only the first failing check
        // shows its toast. An empty email is accepted (the next test sends without one), but a
        // badly formed email blocks the send.
        feedback.findViewById(R.id.feedback_detail_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty_name_error), ShadowToast.getTextOfLatestToast());
        name.setText("Ada");
        feedback.findViewById(R.id.feedback_detail_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty_message_error), ShadowToast.getTextOfLatestToast());
        message.setText("Lovely player");
        email.setText("not an address");
        feedback.findViewById(R.id.feedback_detail_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_invalid_emailid_error), ShadowToast.getTextOfLatestToast());

        email.setText("ada@example.org");
        feedback.findViewById(R.id.feedback_detail_send).performClick();
        // The service is started from work that is not on the main thread, so the test waits until
        // the intent is recorded before running it. Delivery must then reach the receiver exactly
        // once and leave no stored feedback behind.
        assertTrue(Host.await(() -> shadowOf(feedback).peekNextStartedService() != null));
        Host.runStartedServices();
        assertTrue(Host.await(() -> Host.web.received.size() == 1 && home.getHelper().getFeedbacks().isEmpty()));
        assertEquals("4", Host.web.received.get(0).get("rate").getAsString());
        assertEquals("Lovely player", Host.web.received.get(0).get("feedback").getAsString());
    }

    @Test
    public void feedbackSentAsTheScreenClosesIsStillSent() throws Exception {
        // Built on its own controller so it can be destroyed partway through; no email is filled
        // in, which the form accepts.
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity feedback = screen.get();
        feedback.findViewById(R.id.feedback_emoticon_5).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_detail_name)).setText("Ada");
        ((EditText) feedback.findViewById(R.id.feedback_detail_message)).setText("Lovely player");
        feedback.findViewById(R.id.feedback_detail_send).performClick();
        // stored on its own thread, while the screen is closed
        for (int i = 0; i < 100 && home.getHelper().getFeedbacks().isEmpty(); i++) Thread.sleep(20);
        Thread.sleep(100);
        screen.pause().stop().destroy();

        Host.runStartedServices();
        assertTrue(Host.await(() -> Host.web.received.size() == 1));
    }

    @Test
    public void supportDevelopmentListsTheStoresProductsAndBuysNothingByItself() throws Exception {
        AboutActivity about = about();
        about.findViewById(R.id.about_support_donate).performClick();
        SupportDevelopmentActivity support = Host.started(about, SupportDevelopmentActivity.class);
        RecyclerView products = support.findViewById(R.id.support_dev_recyclerview);
        // Products arrive asynchronously; row 1's title combines the product's name and price.
        assertTrue(Host.await(() -> products.getAdapter() != null && products.getChildCount() == 3));
        assertEquals("A lunch  $4.99", ((TextView) products.getChildAt(1).findViewById(R.id.list_item_title)).getText().toString());

        products.getChildAt(1).performClick();
        Intent buy = shadowOf(support).getNextStartedActivityForResult().intent;
        assertEquals("support_lunch", buy.getStringExtra("productId"));
        // A cancelled result must leave the product unbought. Tapping a row only starts the
        // purchase screen; it never buys on its own.
        support.onActivityResult(32459, Activity.RESULT_CANCELED, null);
        assertFalse(support.billingProcessor.isPurchased("support_lunch"));
    }

    @Test
    public void trendingShowsEachVideosTitleChannelAndThumbnail() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_trending);
        ActivityTrending trending = Host.started(home, ActivityTrending.class);
        // The list is filled only after the show button is tapped. Row 1 holds a fetched video,
        // and its thumbnail is waited on until the image view holds a BitmapDrawable.
        trending.findViewById(R.id.secondary_show_trending).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = trending.findViewById(R.id.recyclerView);
        assertTrue(Host.await(() -> videos.getChildCount() == 2));
        assertEquals("Night Drive (official video)", ((TextView) videos.getChildAt(1).findViewById(R.id.list_item_title)).getText().toString());
        assertEquals("Velvet Roads", ((TextView) videos.getChildAt(1).findViewById(R.id.list_item_subtitle)).getText().toString());
        assertTrue(Host.await(() -> ((android.widget.ImageView) videos.getChildAt(1).findViewById(R.id.list_item_imageview)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable));
    }
}
