/*
 * Shows a vertical list of videos. onAttach keeps the context, and onCreateView inflates the
 * layout, sets up the RecyclerView with a linear layout manager and asks TrendingRepository for
 * videos. The success callback attaches a VideoAdapter only when it gets an ItemList with at least
 * one item. Any other result, or an error, leaves the list with no adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;

import java.util.ArrayList;

public class TrendingFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public Context context;
    public TrendingFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; it is attached so the fragment is created the same way as
     * others that take arguments.
     */
    public static TrendingFragment newInstance(){
        Bundle args = new Bundle();
        TrendingFragment fragment = new TrendingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Uses the context saved in onAttach, which runs before onCreateView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_trending, container, false);
        setupRecyclerView();
        // Must run after setupRecyclerView, since the callback sets its adapter on recyclerView.
        loadTrendingVideos();

        return rootView;
    }

    public final void loadTrendingVideos() {
        TrendingRepository.getInstance().loadSampleVideos(new TrendingCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null){
                    if (data instanceof ItemList) {
                        ItemList itemList = (ItemList) data;
                        ArrayList<Video> items = itemList.getItems();
                        if (items.size() > 0){
                            recyclerView.setAdapter(new VideoAdapter(context, items));
                        }
                    }
                }
            }

            @Override
            public void onError(Object exception) {

            }
        });
    }
}
