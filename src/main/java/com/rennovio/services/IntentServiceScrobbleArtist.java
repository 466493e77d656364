/*
 * Fetches artist information for every artist in the playback queue that the database does not
 * already hold. Each artist is checked and loaded inside its own try block, so an exception for
 * one is printed and the loop moves on to the next.
 */
package com.rennovio.services;

import android.content.Intent;

import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityArtist;

import java.util.ArrayList;

import unnamed.ArtistInfoFetcher;

public class IntentServiceScrobbleArtist extends OrmLiteIntentService<DatabaseHelper> {

    public static final String CLASS_NAME = IntentServiceScrobbleArtist.class.getCanonicalName();

    public IntentServiceScrobbleArtist() {
        super("IntentServiceScrobbleArtist");
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        super.onHandleIntent(intent);
        TheApplication application = (TheApplication) getApplicationContext();
        ArrayList<EntityArtist> artistsList = application.getPlaybackQueue().getArtists();

        if (artistsList != null && artistsList.size() > 0) {
            for (EntityArtist artist : artistsList) {
                String artistName = artist.getName();
                try {
                    // Checking the database first means each run only loads artists whose
                    // information is still missing.
                    if (!getHelper().hasArtistInfo(artistName)) {
                        ArtistInfoFetcher.load(this, artistName, getHelper());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
