/*
 * Binds each ThemeSettings in the list to a small preview whose background, toolbar, shuffle
 * button and two text bars take the theme's colours. Tapping a row passes the same derived colours
 * to UiUtils.showThemeDialog. Only the dialog's positive button hands the theme and the activity
 * to UiUtils.applyThemeSettings. The list is kept by reference, so whoever changes it must notify
 * the adapter.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.R;

import java.util.List;

/**
 * The grid of preset themes, each drawn as a small preview. A tap shows the theme's preview dialog,
 * and its positive button applies the theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    /**
     * The activity inflates the rows, resolves the dialog's strings, and receives the chosen
     * theme.
     */
    public Activity activity;
    public List<ThemeSettings> themes;

    public ThemeAdapter(Activity activity, List<ThemeSettings> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        final ThemeSettings theme = themes.get(position);
        // A light theme ("0") previews on white with black text bars. Every other value, null
        // included, gets a fixed dark background and white bars.
        final int background = "0".equals(theme.getTheme()) ? Color.WHITE : Color.parseColor("#212121");
        final int text = "0".equals(theme.getTheme()) ? Color.BLACK : Color.WHITE;
        holder.name.setText(theme.getName());
        holder.background.setBackgroundColor(background);
        // Color.parseColor throws on a missing or unparseable colour string, so one malformed
        // theme entry makes its bind fail.
        holder.toolbar.setBackgroundColor(Color.parseColor(theme.getPrimaryColor()));
        holder.shuffle.setBackgroundColor(Color.parseColor(theme.getAccentColor()));
        holder.title.setBackgroundColor(text);
        holder.subtitle.setBackgroundColor(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets 0 for a light style and 1 otherwise, plus the same background
                // and parsed colours the preview used, so it matches the tapped row.
                UiUtils.showThemeDialog(activity, theme.getName(), "0".equals(theme.getTheme()) ? 0 : 1, background,
                        Color.parseColor(theme.getPrimaryColor()), Color.parseColor(theme.getAccentColor()),
                        theme.getName(), activity.getString(R.string.app_theme_title),
                        activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel),
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Cancelling does nothing, because only onPositive is overridden.
                                UiUtils.applyThemeSettings(theme, activity);
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Looks up the preview's views once per inflated row, so a bind only sets colours and text.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public View background, toolbar, shuffle, title, subtitle;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_app_theme_name);
            background = itemView.findViewById(R.id.item_app_theme_background);
            toolbar = itemView.findViewById(R.id.item_app_theme_toolbar);
            shuffle = itemView.findViewById(R.id.item_app_theme_shuffle);
            title = itemView.findViewById(R.id.item_app_theme_title1);
            subtitle = itemView.findViewById(R.id.item_app_theme_subtitle1);
        }
    }
}
