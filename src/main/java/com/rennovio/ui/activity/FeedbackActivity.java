/*
 * Collects user feedback in two steps. Five emoticons give a rating, and tapping one reveals a
 * detail page in that emoticon's color, with its own heading and fields for name, email and
 * message. Sending validates the form and stores an EntityTableFeedback through the helper's
 * database on a background thread. Then, on the main thread, it starts FeedbackSendService and
 * shows a thank-you message. After thankYouDelay milliseconds the handler calls onBackPressed,
 * which closes the screen because the detail page is hidden by then. Pressing back while the
 * detail page shows returns to the emoticons instead.
 */
package com.rennovio.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rennovio.R;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.device.store.database.EntityTableFeedback;
import com.rennovio.services.FeedbackSendService;

import java.sql.SQLException;

import unnamed.Analytics;
import unnamed.UiUtils;
import unnamed.NamedValue2;

public class FeedbackActivity extends AbsBaseActivity<DatabaseHelper> implements View.OnClickListener{

    public RelativeLayout rootLayout;
    public LinearLayout emoticonLayout, detailLayout;
    public ImageView emoticon1, emoticon2, emoticon3, emoticon4, emoticon5, thankYouImage;
    public FloatingActionButton sendButton;
    public EditText nameField, emailField, messageField;
    public TextView title, detailTitle;

    /**
     * selectedEmoticon is an index from 0 to 4 into emoticonColors, detailTitles and the children
     * of emoticonLayout, so both arrays need at least five entries.
     */
    public int selectedEmoticon, screenWidth, screenHeight;
    public String[] detailTitles;
    public int[] emoticonColors;
    public Handler handler;
    /**
     * Milliseconds the thank-you message stays before the screen is dismissed.
     */
    public int thankYouDelay = 2000;

    public final void setupViews() {
        // Created on the main thread here, so the delayed dismiss runs there.
        handler = new Handler();

        rootLayout = findViewById(R.id.feedback_root_layout);
        screenWidth = UiUtils.getScreenWidth(this);
        screenHeight = UiUtils.getScreenHeight(this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        // The width is the shorter screen side, so both 1080 x 1920 and 1920 x 1080 give 1080. The
        // cast requires the root's parent to be a FrameLayout.
        params.width = (screenWidth >= screenHeight ? screenHeight : screenWidth);
        rootLayout.setLayoutParams(params);

        emoticonColors = getResources().getIntArray(R.array.feedback_emoticon_color);
        detailTitles = getResources().getStringArray(R.array.feedback_detail_title);

        emoticonLayout = findViewById(R.id.feedback_emoticon_layout);
        detailLayout = findViewById(R.id.feedback_detail_layout);

        title = findViewById(R.id.feedback_title);

        emoticon1 = findViewById(R.id.feedback_emoticon_1);
        emoticon2 = findViewById(R.id.feedback_emoticon_2);
        emoticon3 = findViewById(R.id.feedback_emoticon_3);
        emoticon4 = findViewById(R.id.feedback_emoticon_4);
        emoticon5 = findViewById(R.id.feedback_emoticon_5);
        emoticon1.setOnClickListener(this);
        emoticon2.setOnClickListener(this);
        emoticon3.setOnClickListener(this);
        emoticon4.setOnClickListener(this);
        emoticon5.setOnClickListener(this);

        detailTitle = findViewById(R.id.feedback_detail_title);
        nameField = findViewById(R.id.feedback_detail_name);
        emailField = findViewById(R.id.feedback_detail_emailid);
        messageField = findViewById(R.id.feedback_detail_message);
        sendButton = findViewById(R.id.feedback_detail_send);
        sendButton.setOnClickListener(this);

        thankYouImage = findViewById(R.id.feedback_thank_you_image);
    }

    public final boolean validateFeedback() {
        String name = nameField.getText().toString().trim();
        // The email is matched as typed, without trimming. An empty one skips the check below, so
        // email is optional.
        String emailid = emailField.getText().toString();
        String feedback = messageField.getText().toString().trim();

        // Name and message are checked as they are stored, trimmed, so only spaces count as empty.
        if(TextUtils.isEmpty(name)) {
            UiUtils.showToast(this, getString(R.string.feedback_empty_name_error));
            return false;
        }
        if(TextUtils.isEmpty(feedback)) {
            UiUtils.showToast(this, getString(R.string.feedback_empty_message_error));
            return false;
        }
        if(!TextUtils.isEmpty(emailid) && !Patterns.EMAIL_ADDRESS.matcher(emailid).matches()) {
            UiUtils.showToast(this, getString(R.string.feedback_invalid_emailid_error));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the detail page open, back returns to the emoticons instead of closing the screen.
        if(detailLayout.getVisibility() == View.VISIBLE)
            hideDetailPage();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.feedback_emoticon_1:
                // Emoticon n maps to index n - 1.
                selectedEmoticon = 0;
                showDetailPage();
                break;
            case R.id.feedback_emoticon_2:
                selectedEmoticon = 1;
                showDetailPage();
                break;
            case R.id.feedback_emoticon_3:
                selectedEmoticon = 2;
                showDetailPage();
                break;
            case R.id.feedback_emoticon_4:
                selectedEmoticon = 3;
                showDetailPage();
                break;
            case R.id.feedback_emoticon_5:
                selectedEmoticon = 4;
                showDetailPage();
                break;
            case R.id.feedback_detail_send:
                // On invalid input a toast has already been shown and nothing is stored.
                if(!validateFeedback()) return;

                // persist feedback, then start the send service
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The rating is stored as text from "1" to "5"; the third emoticon, index
                        // 2, is stored as "3".
                        String selected = String.valueOf(selectedEmoticon + 1);
                        String name = nameField.getText().toString().trim();
                        String email = emailField.getText().toString().trim();
                        String feedback = messageField.getText().toString().trim();

                        EntityTableFeedback entity = new EntityTableFeedback();
                        entity.setEmailId(email);
                        entity.setName(name);
                        entity.setRate(selected);
                        entity.setFeedback(feedback);

                        try {
                            // A failed insert is only printed; the service is still started and
                            // the thank-you still shown.
                            getHelper().addFeedback(entity);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // Views may only be changed on the main thread, so the rest is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startService(new Intent(FeedbackActivity.this, FeedbackSendService.class));
                                // A screen closed meanwhile shows nothing.
                                if (!isDestroyed()) showThankYouMessage();
                            }
                        });
                    }
                }).start();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setupViews();

        NamedValue2 params = new NamedValue2();
        params.setName("Feedback");
        Analytics.logEvent(this,"Page View", params);

        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.black_ca)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null) {
            // Removes a dismiss that is still pending, so it cannot call onBackPressed after
            // destruction.
            handler.removeCallbacks(dismissRunnable);
            handler = null;
        }
    }

    public final void showDetailPage() {
        // The reveal in the chosen color starts at the top center (x = half the width, y = 0) and
        // lasts 500 ms. beginDelayedTransition then animates the visibility changes that follow.
        UiUtils.circularReveal(rootLayout, emoticonColors[selectedEmoticon], rootLayout.getWidth() / 2, 0, 500L, null);
        TransitionManager.beginDelayedTransition(rootLayout);
        title.setVisibility(View.GONE);
        detailTitle.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
        int count = emoticonLayout.getChildCount();
        // Hides every emoticon except the chosen one, assuming child i of emoticonLayout is the
        // emoticon with index i.
        for(int i = 0; i < count; i++)
            if(i != selectedEmoticon)
                emoticonLayout.getChildAt(i).setVisibility(View.GONE);
        detailTitle.setText(detailTitles[selectedEmoticon]);
    }

    public final void hideDetailPage() {
        // Reverses showDetailPage with a white reveal, bringing back the main title and all the
        // emoticons.
        UiUtils.circularReveal(rootLayout, Color.WHITE, rootLayout.getWidth() / 2, 0, 500L, null);
        TransitionManager.beginDelayedTransition(rootLayout);
        title.setVisibility(View.VISIBLE);
        detailTitle.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        int count = emoticonLayout.getChildCount();
        for(int i = 0; i < count; i++)
            emoticonLayout.getChildAt(i).setVisibility(View.VISIBLE);
    }

    /**
     * By the time this runs the detail page is hidden, so onBackPressed falls through to the
     * default and closes the screen.
     */
    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            onBackPressed();
        }
    };

    public final void showThankYouMessage() {
        TransitionManager.beginDelayedTransition(rootLayout);
        title.setTextColor(ContextCompat.getColor(this, R.color.white));
        title.setText(getString(R.string.feedback_thank_you));
        title.setVisibility(View.VISIBLE);
        detailTitle.setVisibility(View.GONE);
        emoticonLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);
        thankYouImage.setVisibility(View.VISIBLE);
        // handler is null after onDestroy, and the isDestroyed check before this call keeps it
        // from being reached then.
        handler.postDelayed(dismissRunnable, thankYouDelay);
    }

}
