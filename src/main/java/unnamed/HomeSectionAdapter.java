/*
 * Builds the home screen's vertical list of sections, each shown as a header with a title,
 * subtitle, cover image and an inner horizontal RecyclerView of entries. Position 0 is always view
 * type 1, a recently added row backed by an AlbumAdapter, and every later position is type 2,
 * backed by a MostPlayedAdapter. The constructor derives divider colours and a pixel spacing once.
 * createSectionViewHolder wires layout, scroll and click behaviour per type when a holder is made,
 * and onBindViewHolder then fills in colours, the inner adapter and the empty message for each
 * position. setItems replaces the adapter's copied list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.rennovio.R;
import com.rennovio.ui.activity.PlaylistDetailActivity;
import com.rennovio.ui.activity.RecentAlbumActivity;

import java.util.ArrayList;

public class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final String TAG = "HomeSectionAdapter";
    /**
     * Divider colours derived once in the constructor from the library background colour: light is
     * that colour scaled to 0.9 brightness and dark to 0.8, so the dark divider is always the
     * dimmer of the two.
     */
    public int lightColor;
    /**
     * Vertical padding in pixels, applied to both the top and the bottom of each inner horizontal
     * list.
     */
    public int paddingTop;
    public int darkColor;
    public Context context;

    /**
     * The adapter's own copy of the sections; the constructor and setItems copy into it, so later
     * changes to the caller's list are not seen until setItems is called again.
     */
    public ArrayList<HomeSection> items;
    /**
     * Width in pixels of the leading gap in the recently added row, used by the scroll effect; it
     * is a resource fraction times the screen width, e.g. a fraction of 0.3 on a 1080-pixel-wide
     * screen gives 324.
     */
    public int itemSpacing = 0;

    public HomeSectionAdapter(Context context, ArrayList<HomeSection> list) {

        // Copying rather than keeping the passed list means the clear in setItems never empties a
        // list the caller still holds.
        items = new ArrayList<>();
        items.addAll(list);

        this.context = context;
        paddingTop = (int) context.getResources().getDimension(R.dimen.list_padding_top);
        int baseColor = LibraryExclusions.getBackgroundColor(context);


        lightColor = ColorUtils.scaleBrightness(baseColor, 0.9f);
        darkColor = ColorUtils.scaleBrightness(baseColor, 0.8f);

        // The spacing resource holds a unitless fraction, so it is read raw through TypedValue and
        // getFloat instead of as a dimension.
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(R.dimen.recently_added_spacing, typedValue, true);
        float recentlyAddedItemSpacing = typedValue.getFloat();

        // The cast truncates toward zero, so the spacing is rounded down to whole pixels.
        itemSpacing = (int) (recentlyAddedItemSpacing * UiUtils.getScreenWidth(context));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inflates the given layout, paints both dividers and configures the holder for viewType. The
     * listeners capture viewType and the holder itself, and they read the position only when
     * clicked, so a holder that is recycled to another position still opens the right section.
     */
    public final SectionViewHolder createSectionViewHolder(ViewGroup parent, final int viewType, int layout) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(layout, parent, false);

        final SectionViewHolder holder = new SectionViewHolder(view);

        holder.darkDivider.setBackgroundColor(darkColor);
        holder.lightDivider.setBackgroundColor(lightColor);

        int color = ThemePreferences.getAccentColor(context);

        switch (viewType) {
            case 1:
                // Recently added row: the inner list is laid out horizontally, and its scroll
                // listener drives the cover parallax and the overlay fade below.
                holder.recyclerView.setPadding(0, paddingTop, 0, paddingTop);
                //RecyclerView for recent added list
                final LinearLayoutManager linearLayoutManager =
                        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The effect runs only while the inner list's first entry is at least
                        // partly visible; once it scrolls fully off, the cover margin and the
                        // overlay alpha keep their last values.
                        int currentItem = linearLayoutManager.findFirstVisibleItemPosition();

                        if (currentItem == 0) {
                            Rect rect = new Rect();
                            linearLayoutManager.findViewByPosition(currentItem).getGlobalVisibleRect(rect);

                            // left is the first entry's visible right edge minus the gap width.
                            // Example with itemSpacing 324: a right edge at 200 gives left -124, a
                            // cover margin of -124/5 = -24 (integer division truncates), and a
                            // ratio of 124/324, about 0.38.
                            int left = rect.right - itemSpacing;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                    holder.coverImage.getLayoutParams();
                            layoutParams.leftMargin = left / 5;
                            holder.coverImage.setLayoutParams(layoutParams);

                            float ratio = Math.abs(left) / (float) itemSpacing;


                            // Below 0.1 the overlay is left as it is. Scrolling back (dx < 0)
                            // follows the ratio up to 1, and scrolling forward follows it only
                            // while it is under 0.9, so alpha never jumps past either end.
                            if (ratio > 0.1) {


                                if ((dx < 0 && ratio <= 1) || (dx > 0 && ratio < 0.9)) {
                                    holder.overlayView.setAlpha(ratio);
                                }
                            }

                        }

                    }
                });
                break;

            case 2:
                // Most played row: a fixed cover icon tinted with the primary text colour, with
                // the theme accent on the line and the more button.
                holder.coverImage.setImageResource(R.drawable.playlist_most_played);

                holder.recyclerView.setPadding(0, paddingTop, 0, paddingTop);

                //RecyclerView for most played items
                LinearLayoutManager mostPlayedLayoutManager =
                        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                holder.recyclerView.setLayoutManager(mostPlayedLayoutManager);

                holder.coverImage.setColorFilter(ThemePreferences.getTextColorPrimary(context));

                holder.lineView.setBackgroundColor(color);
                holder.moreButton.setTextColor(color);
                break;
        }


        // Both row types snap their inner list so an entry's start edge comes to rest at the
        // start.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(holder.recyclerView);

        // The header and the more button lead to the same place: type 1 opens RecentAlbumActivity,
        // and type 2 opens PlaylistDetailActivity for the most played playlist, named after the
        // section's title.
        holder.sectionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (viewType) {
                    case 1:
                        context.startActivity(
                                new Intent(context, RecentAlbumActivity.class));
                        break;

                    case 2:
                        Intent intent = new Intent(context, PlaylistDetailActivity.class);

                        intent.putExtra("entity_playlist_type",
                                "most_played");
                        // The position is read through getAdapterPosition at click time, not
                        // captured when the holder is created, so the title matches the section
                        // the holder currently shows.
                        intent.putExtra("entity_playlist_name", items.get(holder.getAdapterPosition()).getTitle());

                        context.startActivity(intent);
                        break;


                }
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (viewType) {
                    case 1:
                        context.startActivity(
                                new Intent(context, RecentAlbumActivity.class));
                        break;

                    case 2:
                        Intent intent = new Intent(context, PlaylistDetailActivity.class);

                        intent.putExtra("entity_playlist_type",
                                "most_played");
                        intent.putExtra("entity_playlist_name", items.get(holder.getAdapterPosition()).getTitle());

                        context.startActivity(intent);
                        break;


                }
            }
        });

        return holder;
    }

    /**
     * Maps the two view types from getItemViewType to their layouts; both share
     * createSectionViewHolder, so any view id it looks up must exist in both layouts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 1:
                holder = createSectionViewHolder(parent, viewType, R.layout.item_recently_added);
                break;

            case 2:
                holder = createSectionViewHolder(parent, viewType, R.layout.item_suggestions);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        // An empty list has nothing to bind, so this returns before items.get could be called.
        if (items.size() <= 0) return;

        HomeSection section = items.get(position);

        if (!(holders instanceof SectionViewHolder)) {
            return;
        }

        // Dividers are hidden above the first section, so they appear only between sections.
        if (position == 0) {
            ((SectionViewHolder) holders).darkDivider.setVisibility(View.GONE);
            ((SectionViewHolder) holders).lightDivider.setVisibility(View.GONE);
        } else {
            ((SectionViewHolder) holders).darkDivider.setVisibility(View.VISIBLE);
            ((SectionViewHolder) holders).lightDivider.setVisibility(View.VISIBLE);
        }

        int type = getItemViewType(position);
        RecyclerView.Adapter adapter = null;

        AlbumAdapter recentAdapter;

        // Starts out empty so that the size check further down has a list to test even if no case
        // assigns one.
        ArrayList itemRecords = new ArrayList<>();
        switch (type) {
            case 1:

                itemRecords = items.get(position).getItems();

                // A new AlbumAdapter is built on every bind. The recently added background colour
                // is passed as its last argument and is also used for the row root, the overlay
                // and the contrast text colours below.
                recentAdapter  = new AlbumAdapter(
                        context,
                        false,
                        10, itemRecords,
                        true, ContextCompat.getColor(context, R.color.recently_added_bg));

                ((SectionViewHolder) holders).coverImage.setImageResource(R.drawable.recently_added_bg);

                ((SectionViewHolder) holders).recentlyAddedRoot.setBackgroundColor(ContextCompat.getColor(context,R.color.recently_added_bg));

                ((SectionViewHolder) holders).overlayView.setBackgroundColor(ContextCompat.getColor(context,R.color.recently_added_bg));

                // Title and subtitle colours are computed to contrast with the row background; the
                // boolean picks the subtitle variant.
                int titleColor = UiUtils.getContrastColor(ContextCompat.getColor(context,R.color.recently_added_bg), false);
                int subtitleColor = UiUtils.getContrastColor(ContextCompat.getColor(context,R.color.recently_added_bg), true);

                ((SectionViewHolder) holders).lineView.setBackgroundColor(ContextCompat.getColor(context,R.color.recently_added_accent));
                ((SectionViewHolder) holders).moreButton.setTextColor(ContextCompat.getColor(context,R.color.recently_added_accent));
                ((SectionViewHolder) holders).titleView.setTextColor(titleColor);
                ((SectionViewHolder) holders).subtitleView.setTextColor(subtitleColor);

                RemoteThemeConfig config = RemoteThemeConfig.getInstance();
                final ThemeConfig bgConfig = config.getRecentlyAddedBackground();

                if (bgConfig != null) {
                    if (!TextUtils.isEmpty(bgConfig.getUrl()) &&
                            (bgConfig.getUrl().startsWith("http://") ||(bgConfig.getUrl().startsWith("https://")))) {

                        // A final copy of the holder for use inside the anonymous listener.
                        final RecyclerView.ViewHolder holder = holders;
                        // The listener returns false in both callbacks, so the image still goes
                        // into coverImage as usual. On failure the default colours set above
                        // remain.
                        ImageLoader.getInstance().load(context, bgConfig.getUrl(), R.drawable.recently_added_bg, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                                ((SectionViewHolder) holder).recentlyAddedRoot.setBackgroundColor(Color.parseColor(bgConfig.getBgColor()));
                                ((SectionViewHolder) holder).overlayView.setBackgroundColor(Color.parseColor(bgConfig.getBgColor()));

                                // The config's colours are parsed and applied only once the image
                                // is ready, so the background image and its matching colours
                                // change together. The same background colour is also pushed to
                                // the inner adapter's text colour.
                                int titleColor = UiUtils.getContrastColor(Color.parseColor(bgConfig.getBgColor()), false);
                                int subtitleColor = UiUtils.getContrastColor(Color.parseColor(bgConfig.getBgColor()), true);

                                ((SectionViewHolder) holder).lineView.setBackgroundColor(Color.parseColor(bgConfig.getAccentColor()));
                                ((SectionViewHolder) holder).moreButton.setTextColor(Color.parseColor(bgConfig.getAccentColor()));
                                ((SectionViewHolder) holder).titleView.setTextColor(titleColor);
                                ((SectionViewHolder) holder).subtitleView.setTextColor(subtitleColor);

                                recentAdapter.setTextColor(Color.parseColor(bgConfig.getBgColor()));

                                return false;
                            }
                        }, ((SectionViewHolder) holders).coverImage);
                    }
                }

                // The inner list gets a new adapter on every bind, so its entries always reflect
                // the section currently at this position.
                adapter = recentAdapter;
                break;

            case 2:
                itemRecords = items.get(position).getItems();
                adapter = new MostPlayedAdapter(
                        context,
                        itemRecords);
                break;
        }


        if (adapter != null)
            ((SectionViewHolder) holders).recyclerView.setAdapter(adapter);

        // An empty section shows its type-specific message; a non-empty one clears and hides it,
        // because a recycled holder may still show text from an earlier bind.
        if(itemRecords.size() <= 0) {

            switch (type) {
                case 1:
                    ((SectionViewHolder) holders).emptyView.setText(context.getString(R.string.playlists_recently_added_empty));
                    ((SectionViewHolder) holders).emptyView.setVisibility(View.VISIBLE);
                break;
                case 2:
                    ((SectionViewHolder) holders).emptyView.setText(context.getString(R.string.playlists_most_played_empty));
                    ((SectionViewHolder) holders).emptyView.setVisibility(View.VISIBLE);
                break;
            }
        } else {
            ((SectionViewHolder) holders).emptyView.setText("");
            ((SectionViewHolder) holders).emptyView.setVisibility(View.GONE);
        }

        ((SectionViewHolder) holders).titleView.setText(section.getTitle());
        ((SectionViewHolder) holders).subtitleView.setText(section.getSubtitle());

    }

    /**
     * Replaces the contents in place and calls notifyDataSetChanged, so every row is rebound and
     * every inner adapter is rebuilt.
     */
    public void setItems(ArrayList<HomeSection> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The first position always gets type 1 and every other position type 2, whatever the section
     * holds, so the caller must put the recently added section first.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0)
            return 1;

        return 2;
    }



    /**
     * Holds every view of a section row, each looked up once by id when the holder is created.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public TextView titleView, subtitleView, emptyView;
        public View lightDivider, darkDivider, lineView, overlayView;
        public ImageView coverImage;
        public Button moreButton;
        public RelativeLayout sectionRoot, recentlyAddedRoot;

        public SectionViewHolder(View itemView) {
            super(itemView);

            sectionRoot = itemView.findViewById(R.id.item_suggestions_section_root);

            overlayView =  itemView.findViewById(R.id.item_suggestions_view_overlay);

            recentlyAddedRoot = itemView.findViewById(R.id.root_item_recently_added);

            coverImage = itemView.findViewById(R.id.item_suggestions_image);

            titleView = itemView.findViewById(R.id.item_suggestions_title);
            subtitleView = itemView.findViewById(R.id.item_suggestions_subtitle);

            emptyView = itemView.findViewById(R.id.item_suggestions_empty);

            lineView = itemView.findViewById(R.id.item_suggestions_line);

            darkDivider =  itemView.findViewById(R.id.item_suggestions_dark_divider);
            lightDivider =  itemView.findViewById(R.id.item_suggestions_light_divider);

            moreButton = itemView.findViewById(R.id.item_suggestions_more);

            recyclerView = itemView.findViewById(R.id.item_suggestions_recyclerview);
            // Nested scrolling is turned off so the horizontal inner list does not take part in
            // nested scrolling with the outer vertical list.
            recyclerView.setNestedScrollingEnabled(false);
        }
    }
}
