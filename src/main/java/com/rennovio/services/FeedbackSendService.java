/*
 * Sends every stored feedback record through the application's feedback manager on the intent
 * service's worker thread. getHelper reads the records; a null list sends nothing, and a database
 * error is printed and ends the run.
 */
package com.rennovio.services;

import android.content.Intent;

import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.device.store.database.EntityTableFeedback;

import java.sql.SQLException;
import java.util.List;

public class FeedbackSendService extends OrmLiteIntentService<DatabaseHelper> {

    public FeedbackSendService() {
        super("FeedbackSendService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            List<EntityTableFeedback> feedbackList = getHelper().getFeedbacks();
            if(feedbackList != null){
                for (EntityTableFeedback f : feedbackList) {
                    // The record is passed together with this service as the context for sending.
                    TheApplication application = (TheApplication)getApplicationContext();
                   application.getFeedbackManager().sendFeedback(this,f);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



}
