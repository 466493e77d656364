/*
 * Shows one artist's detail screen. onCreate reads the artist from the launching intent, builds a
 * portrait or landscape arrangement of the same views, fills a song list and a horizontal album
 * list, and applies neutral grey colours. It then recolours everything from a palette taken from
 * the artist image once that image loads. A local broadcast receiver, registered in onResume and
 * removed in onDestroy, keeps the now-playing markers in step with the player and drops songs and
 * albums whose files are gone. setupViews and updateColors both read the artist, so
 * readArtistFromIntent must run before them.
 */
package com.rennovio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kabouzeid.appthemehelper.common.views.ATEProgressBar;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.EntityTableArtistInfo;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;

import java.util.Collections;
import java.util.Iterator;

import unnamed.AlbumAdapter;
import unnamed.AlbumComparator;
import unnamed.Analytics;
import unnamed.ArtistImageUtils;
import unnamed.ArtistInfoFetcher;
import unnamed.BiographyDialog;
import unnamed.ColorUtils;
import unnamed.DeleteActions;
import unnamed.ImageLoader;
import unnamed.MediaStoreUtils;
import unnamed.NamedValue2;
import unnamed.PlaybackQueue;
import unnamed.PlaylistActions;
import unnamed.SongComparator;
import unnamed.SongListAdapter;
import unnamed.ThemePreferences;
import unnamed.ToolbarUtils;
import unnamed.TrendingCallback;
import unnamed.UiUtils;

@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
public class ArtistDetailActivity extends AbsMusicPlayerActivity {
	View statusBarView;
	Toolbar toolbar;
	RelativeLayout infoLayout;
	RelativeLayout descriptionLayout;
	View infoBackgroundView;
	View descriptionView;
	TextView titleView;
	TextView biographyView;
	TextView subtitleView;
	TextView songsHeaderView;
	View lineView;
	ObservableRecyclerView songsRecyclerView;
	RecyclerView albumsRecyclerView;
	ImageView albumImage;
	View imageShadow;
	FloatingActionButton playFab;
	FloatingActionButton shareFab;
	int accentColor;
	private int backgroundColor;
	int imageSize;
	int statusBarHeight;

	ATEProgressBar progressBar;
	EntityArtist artist;
	private TheApplication application;
	PlaybackQueue playerManager;
	EntityTableArtistInfo artistInfo;
	private FrameLayout adPlaceholder;

	private SongListAdapter songsAdapter;
	AlbumAdapter albumsAdapter;

	private boolean isPortrait;

	// Handles the two local actions registered in registerReceiver: playback changes that move the
	// now-playing marker, and device deletions that shrink the artist's lists.
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "updatePlayerPlay":
					try {
						// The scan runs one row past each edge of the visible range so that rows
						// the layout manager has bound but not yet reported as visible are
						// refreshed too. For example, if rows 3 to 7 are visible, positions 2 to 8
						// are checked.
						int firstVisibleElement = ((LinearLayoutManager) songsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() - 1;
						int lastVisibleElement = ((LinearLayoutManager) songsRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
						for (int i = firstVisibleElement; i <= lastVisibleElement; i++) {
							if (i - firstVisibleElement < 0)
								continue;
							RecyclerView.ViewHolder holder = songsRecyclerView.findViewHolderForAdapterPosition(i);
							if (!(holder instanceof SongListAdapter.SongViewHolder))
								continue;
							View playingIndicator = ((SongListAdapter.SongViewHolder) holder).topShadow;
							View selectedIndicator = ((SongListAdapter.SongViewHolder) holder).bottomShadow;
							if (playingIndicator != null && selectedIndicator != null) {
								// Adapter position i is compared with song i - 1, so the code
								// treats one row as sitting before the songs. With that layout,
								// the row at position 5 shows the song at index 4.
								if (artist.getMusics().get(i - 1).equals(playerManager.getCurrentMusic())) {
									playingIndicator.setVisibility(View.VISIBLE);
									selectedIndicator.setVisibility(View.VISIBLE);
								} else {
									playingIndicator.setVisibility(View.GONE);
									selectedIndicator.setVisibility(View.GONE);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case "songDeletedFromDevice":
					// Removal goes through the iterator so that the list can shrink while it is
					// being walked without a ConcurrentModificationException.
					Iterator<EntityMusic> songIterator = artist.getMusics().iterator();
					while (songIterator.hasNext()) {
						EntityMusic song = songIterator.next();
						if (!MediaStoreUtils.hasMusicFile(context, song.getPath()))
							songIterator.remove();
					}

					Iterator<EntityAlbum> albumIterator = artist.getAlbums().iterator();
					while (albumIterator.hasNext()) {
						EntityAlbum album = albumIterator.next();
						if (!MediaStoreUtils.hasAlbumSongs(context, album.getAlbumId()))
							albumIterator.remove();
					}

					// The screen closes only when no songs remain; a list with songs but no albums
					// is kept and shown.
					if (artist.getMusics().size() == 0)
						finish();
					else {
						// Re-sorting before notifying keeps the order the same as the one set up
						// in setupViews after items have been removed.
						Collections.sort(artist.getAlbums(), new AlbumComparator());
						Collections.sort(artist.getMusics(), new SongComparator());

						songsAdapter.notifyDataSetChanged();
						albumsAdapter.notifyDataSetChanged();

						// Resets the colours to the grey defaults and reloads the biography and
						// image, which recolours the screen again once the image arrives.
						updateColors();
					}
					break;
			}
		}
	};

	private void registerReceiver() {
		// Unregistering first means repeated onResume calls never leave the receiver registered
		// twice, so each broadcast is handled once.
		unregisterReceiver();

		IntentFilter filters = new IntentFilter();
		filters.addAction("updatePlayerPlay");
		filters.addAction("songDeletedFromDevice");

		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filters);
	}

	private void unregisterReceiver() {
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void readArtistFromIntent() {
		// Every later setup step dereferences the artist, so this extra must be present.
		artist = getIntent().getParcelableExtra("entity_artist");
	}

	private void setupViews() {
		setupToolbar();
		findViews();

		Resources resources = getResources();
		int navBarSize = (int) resources.getDimension(R.dimen.nav_bar_size);
		statusBarHeight = (int) resources.getDimension(R.dimen.status_bar_size);
		int keylineSixteen = (int) resources.getDimension(R.dimen.keyline_16dp);

		// In portrait the header scrolls with the songs. descriptionLayout is cleared so that the
		// palette callback skips it, and the scroll callbacks toggle the image shadow.
		if (isPortrait) {
			songsRecyclerView.setScrollViewCallbacks(new ScrollCallbacks());
			descriptionLayout = null;
			int screenWidth = UiUtils.getScreenWidth(this);
			// For a 1080 px wide screen, imageSize becomes 720.
			imageSize = screenWidth * 2 / 3;

			songsRecyclerView.setPadding(0, 0, 0, navBarSize);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumImage.getLayoutParams();
			// The album image is square, with a side of half the screen width less one 16dp
			// keyline. At 1080 px and 48 px per keyline, the side is 540 - 48 = 492.
			params.height = screenWidth / 2 - keylineSixteen;
			params.width = params.height;
			albumImage.setLayoutParams(params);

			RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
			// Centres the progress bar over the image by moving it half the image size right and
			// down, less half its own size. With a 492 px image and a 48 px bar, each margin grows
			// by 246 - 24 = 222.
			progressParams.setMargins((int) (progressParams.leftMargin + params.width * 0.5 - resources.getDimension(R.dimen.update_artist_progress) * 0.5), (int) (progressParams.topMargin + params.height * 0.5 - resources.getDimension(R.dimen.update_artist_progress) * 0.5), progressParams.rightMargin, progressParams.bottomMargin);
		} else {
			// In landscape the square image is sized from the screen height less a two-row list
			// height, and the progress bar is centred horizontally only.
			infoLayout.setPadding(0, keylineSixteen, 0, 0);
			imageSize = UiUtils.getScreenHeight(this) - (int) resources.getDimension(R.dimen.list_height_two_row);

			songsRecyclerView.setPadding(0, 0, 0, 0);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumImage.getLayoutParams();
			params.height = imageSize;
			params.width = imageSize;
			albumImage.setLayoutParams(params);

			RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
			progressParams.setMargins((int) (progressParams.leftMargin + params.width * 0.5 - resources.getDimension(R.dimen.update_artist_progress) * 0.5), progressParams.topMargin, progressParams.rightMargin, progressParams.bottomMargin);
		}

		albumsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		// In landscape the ad placeholder sits in the activity layout under the status bar, so it
		// is pushed down by that height.
		if (!isPortrait)
			adPlaceholder.setPadding(0, statusBarHeight, 0, 0);

		// Sorting happens before the adapters are built, so the first layout already shows the
		// sorted order.
		Collections.sort(artist.getAlbums(), new AlbumComparator());
		Collections.sort(artist.getMusics(), new SongComparator());

		albumsAdapter = new AlbumAdapter(this, true, -1, artist.getAlbums(), false, -1);
		if (albumsRecyclerView != null) {
			albumsRecyclerView.setAdapter(albumsAdapter);
		}

		// The description view is handed to the song adapter along with the songs. The receiver's
		// position-minus-one mapping depends on how this adapter places that row.
		songsAdapter = new SongListAdapter(true, this, artist.getMusics(), descriptionView, "artist");
		if (songsRecyclerView != null) {
			songsRecyclerView.setAdapter(songsAdapter);
		}

		playFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback starts from the first song of the sorted list, and resumePlayback is
				// then called on the player manager.
				ArtistDetailActivity.this.application.getPlaybackQueue().startPlayback(artist.getMusics(), 0);
				playerManager.resumePlayback(ArtistDetailActivity.this);
			}
		});

		shareFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtils.shareNowPlaying(ArtistDetailActivity.this, artist.getName());
			}
		});

		biographyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the biography from the last artistInfo that loadBiography
				// read, along with the drawable the image view holds at the moment of the click.
				BiographyDialog.show(ArtistDetailActivity.this, artist.getName(), artistInfo.getBio(), albumImage.getDrawable());
			}
		});
	}

	@SuppressWarnings("SameParameterValue")
	private void updateColors() {
		final String artistName = artist.getName();

		int descriptionColor = Color.argb(255 * 60 / 100, 0, 0, 0);

		infoLayout.setBackgroundColor(backgroundColor);
		titleView.setTextColor(Color.BLACK);
		subtitleView.setTextColor(descriptionColor);
		biographyView.setTextColor(descriptionColor);

		accentColor = ThemePreferences.getAccentColor(this);
		// Fab icons get dark translucent ink on a light accent and white on a dark one, so they
		// stay readable against the fab tint.
		if (UiUtils.isLightColor(accentColor)) {
			playFab.setColorFilter(descriptionColor);
			shareFab.setColorFilter(descriptionColor);
		} else {
			playFab.setColorFilter(Color.WHITE);
			shareFab.setColorFilter(Color.WHITE);
		}

		playFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
		shareFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
		if (statusBarView != null) statusBarView.setBackgroundColor(accentColor);
		if (infoBackgroundView != null) infoBackgroundView.setBackgroundColor(backgroundColor);
		ToolbarUtils.tint(this, toolbar, backgroundColor);
		adPlaceholder.setBackgroundColor(backgroundColor);

		loadBiography(false);

		titleView.setText(artistName);
		subtitleView.setText(PlaybackQueue.artistSubtitle(this, artist));
	}

	@SuppressWarnings("SameParameterValue")
	private void loadBiography(boolean forceDownload) {
		try {
			artistInfo = getHelper().getArtistInfo(artist.getName());
			if (artistInfo != null) {
				String imageUrl = ArtistImageUtils.getArtistImageUrl(this, artistInfo, forceDownload);

				if (!TextUtils.isEmpty(artistInfo.getBio())) {
					biographyView.setVisibility(View.VISIBLE);
					biographyView.setText(Html.fromHtml(artistInfo.getBio()));
				}

				artist.setImageUrl(imageUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The placeholder drawable is passed in both placeholder positions of the loader call.
		ImageLoader.getInstance().load(this, R.drawable.placeholder, R.drawable.placeholder, artist.getImageUrl(), albumImage, new RequestListener() {
			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				// Builds a palette from the loaded bitmap. Its dominant swatch becomes the
				// background, and ColorUtils picks the accent from it.
				Bitmap bitmap = UiUtils.extractBitmap(resource, target);

				final Palette palette = new Palette.Builder(bitmap).generate();

				int textColor;
				int secondaryTextColor;

				// This local variable hides the field of the same name, so the field keeps the
				// grey default that updateColors reapplies.
				int backgroundColor = ColorUtils.getDominantSwatch(palette).getRgb();

				accentColor = ColorUtils.getAccentColor(ArtistDetailActivity.this, palette);

				playFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
				shareFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
				if (statusBarView != null) statusBarView.setBackgroundColor(accentColor);
				if (infoBackgroundView != null) infoBackgroundView.setBackgroundColor(backgroundColor);
				ToolbarUtils.tint(ArtistDetailActivity.this, toolbar, backgroundColor);

				if (lineView != null) lineView.setBackgroundColor(accentColor);
				if (descriptionLayout != null) descriptionLayout.setBackgroundColor(backgroundColor);
				infoLayout.setBackgroundColor(backgroundColor);
				songsHeaderView.setTextColor(accentColor);

				// Text turns black on a light background and white on a dark one, with the
				// secondary text at 60 percent alpha of that colour.
				if (UiUtils.isLightColor(backgroundColor)) {
					textColor = Color.BLACK;
					secondaryTextColor = Color.argb(255 * 60 / 100, 0, 0, 0);
				} else {
					secondaryTextColor = Color.argb(255 * 60 / 100, 255, 255, 255);
					textColor = Color.WHITE;
				}

				titleView.setTextColor(textColor);
				subtitleView.setTextColor(secondaryTextColor);
				biographyView.setTextColor(secondaryTextColor);

				if (UiUtils.isLightColor(accentColor)) {
					playFab.setColorFilter(Color.argb(255 * 60 / 100, 0, 0, 0));
					shareFab.setColorFilter(Color.argb(255 * 60 / 100, 0, 0, 0));
				} else {
					playFab.setColorFilter(Color.WHITE);
					shareFab.setColorFilter(Color.WHITE);
				}

				adPlaceholder.setBackgroundColor(backgroundColor);

				// Returning false leaves Glide to put the image into albumImage itself; the
				// listener only derives colours.
				return false;
			}

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
				// On failure the default colours from updateColors stay, and returning false lets
				// Glide apply its error drawable.
				return false;
			}
		});
	}

	// The song list and its layout manager must exist before the header is inflated, because the
	// header uses the list as its parent.
	private void findViews() {
		songsRecyclerView = findViewById(R.id.artist_detail_songs);
		progressBar = findViewById(R.id.artist_detail_progress);
		songsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		albumImage = findViewById(R.id.album_detail_image);
		imageShadow = findViewById(R.id.image_shadow);
		statusBarView = findViewById(R.id.artist_detail_status_bar);
		infoBackgroundView = findViewById(R.id.artist_detail_info_background);
		playFab = findViewById(R.id.album_detail_fab);
		shareFab = findViewById(R.id.album_detail_fab_share);

		// In portrait the title, subtitle, line and ad slot live inside the scrolling header. In
		// landscape they come from the activity layout and are forced to one line, and the header
		// is inflated without them.
		if (isPortrait) {
			LayoutInflater inflater = getLayoutInflater();
			// The header is inflated against the list only for its layout parameters and is not
			// attached, because the adapter shows it.
			descriptionView = inflater.inflate(R.layout.artist_detail_description, songsRecyclerView, false);
			infoLayout = descriptionView.findViewById(R.id.artist_detail_info_layout);
			titleView = descriptionView.findViewById(R.id.artist_detail_title);
			subtitleView = descriptionView.findViewById(R.id.artist_detail_subtitle);
			lineView = descriptionView.findViewById(R.id.artist_detail_line);
			adPlaceholder = descriptionView.findViewById(R.id.ad_placeholder);
		} else {
			LayoutInflater inflater = getLayoutInflater();
			descriptionView = inflater.inflate(R.layout.artist_detail_description_no_title, songsRecyclerView, false);
			descriptionLayout = findViewById(R.id.artist_detail_description);
			infoLayout = descriptionView.findViewById(R.id.artist_detail_info_layout);
			titleView = findViewById(R.id.artist_detail_title);
			titleView.setSingleLine(true);
			subtitleView = findViewById(R.id.artist_detail_subtitle);
			subtitleView.setSingleLine(true);
			lineView = findViewById(R.id.artist_detail_line);
			adPlaceholder = findViewById(R.id.ad_placeholder);
		}

		// The biography, songs header and album list are always taken from the header, whichever
		// orientation is in use.
		biographyView = descriptionView.findViewById(R.id.artist_detail_biography);
		songsHeaderView = descriptionView.findViewById(R.id.artist_detail_songs_header);
		albumsRecyclerView = descriptionView.findViewById(R.id.artist_detail_albums_recyclerview);
	}

	@SuppressWarnings("deprecation")
	private void hideSystemUi() {
		// Lets content draw behind the status and navigation bars. It is set before super.onCreate
		// so that the window uses these flags from the first layout.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	private void setupToolbar() {
		toolbar = findViewById(R.id.artist_detail_toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_padded));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.artist_menu);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning true marks an item as handled. The update-image item starts a fetch
				// but returns false.
				switch (item.getItemId()) {
					case R.id.action_shuffle:
						ArtistDetailActivity.this.playerManager.shufflePlay(ArtistDetailActivity.this.artist.getMusics());
						ArtistDetailActivity.this.playerManager.resumePlayback(ArtistDetailActivity.this);
						return true;
					case R.id.action_play_next:
						ArtistDetailActivity.this.playerManager.playList(ArtistDetailActivity.this.artist.getMusics());
						return true;
					case R.id.action_add_to_playing_queue:
						ArtistDetailActivity.this.playerManager.enqueueList(ArtistDetailActivity.this.artist.getMusics());
						return true;
					case R.id.action_add_to_playlist:
						// Collects the ids of the songs in their current sorted order for the
						// playlist action.
						long[] songIds = new long[ArtistDetailActivity.this.artist.getMusics().size()];

						for (int i = 0; i < ArtistDetailActivity.this.artist.getMusics().size(); i++)
							songIds[i] = ArtistDetailActivity.this.artist.getMusics().get(i).getId();

						PlaylistActions.addToPlaylist(null, ArtistDetailActivity.this, songIds);
						return true;
					case R.id.action_update_artist_image:
						fetchArtistInfo();
						return false;
					case R.id.action_favorite:
						return true;
					case R.id.action_delete:
						DeleteActions.delete(ArtistDetailActivity.this, ArtistDetailActivity.this.artist);
						return true;
					case android.R.id.home:
						ArtistDetailActivity.this.onBackPressed();
						return true;
				}

				return false;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		hideSystemUi();
		super.onCreate(savedInstanceState);

		isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		application = (TheApplication) getApplicationContext();

		backgroundColor = ContextCompat.getColor(this, R.color.grey_light);

		playerManager = application.getPlaybackQueue();

		readArtistFromIntent();
		setupViews();
		updateColors();

		NamedValue2 params = new NamedValue2();
		params.setName("Artist Detail");
		Analytics.logEvent(ArtistDetailActivity.this, "Page View", params);
	}

	@Override
	public void updateLayoutInsets() {

	}

	@Override
	public View createContentView() {
		return inflateContent(R.layout.activity_artist_detail);
	}

	// The receiver is registered on resume but removed only on destroy, so broadcasts are still
	// handled while the activity is paused.
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver();
	}

	// Shows the progress bar while the fetch runs. Both callbacks switch to the UI thread before
	// touching views. On success, the biography and image reload with forceDownload set, which is
	// passed to the image URL lookup.
	private void fetchArtistInfo() {
		progressBar.setVisibility(View.VISIBLE);

		ArtistInfoFetcher.fetch(this, artist.getName(), new TrendingCallback() {
			@Override
			public void onError(final Object response) {
				ArtistDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(ArtistDetailActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onSuccess(final Object response) {
				ArtistDetailActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						loadBiography(true);
					}
				});
			}
		});
	}

	// Shows the image shadow whenever the song list is scrolled away from the top and hides it
	// again at scrollY 0.
	private class ScrollCallbacks extends unnamed.ScrollCallbacks {
		@Override
		public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
			if (scrollY == 0)
				imageShadow.setVisibility(View.GONE);
			else
				imageShadow.setVisibility(View.VISIBLE);
		}
	}
}
