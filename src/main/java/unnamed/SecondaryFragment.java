/*
 * Inflates a single page whose one button asks the hosting ActivityTrending to show its default
 * fragment. newInstance takes no arguments, and the click casts getActivity(), so the fragment
 * must be hosted by that activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rennovio.R;
import com.rennovio.ui.activity.ActivityTrending;

/**
 * The trending screen's opening page; its button shows the trending videos.
 */
public class SecondaryFragment extends Fragment {

    public static SecondaryFragment newInstance() {
        return new SecondaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_secondary, container, false);
        root.findViewById(R.id.secondary_show_trending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityTrending) getActivity()).showDefaultFragment();
            }
        });
        return root;
    }
}
