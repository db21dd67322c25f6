/*
 * Shows a one-column list of compression presets from the fragment arguments and, on a tap, opens
 * the video player destination with the chosen preset. onCreate reads the arrays and the path, and
 * onCreateView shows the action bar with share and save hidden, then builds a ProgressAdapter over
 * those arrays and the click listener. The listener reads the row position from the tapped view's
 * tag, stores it as the adapter's selection and packs resolution, bitrate and path into a Bundle.
 * It then redraws the list and navigates with that Bundle.
 */
package com.Evtezo.videocompressor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.adapter.ProgressAdapter;
import com.Evtezo.videocompressor.base.BaseActivity;
import com.Evtezo.videocompressor.utility.Constants;

public class ViewPagerFragment extends Fragment {

    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    /**
     * These arrays are matched by row position; bitrates is not given to the adapter and is read
     * only on a click.
     */
    private int[] percentages;
    private String[] sizes;
    private String[] resolutions;
    private String[] bitrates;
    private String path;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four arrays and the path come from the argument bundle under the Constants keys; the
        // click handler indexes resolutions and bitrates by the same position as percentages.
        percentages = getArguments().getIntArray(Constants.PERCENTAGE_KEY);
        resolutions = getArguments().getStringArray(Constants.RESOLUTION_KEY);
        sizes = getArguments().getStringArray(Constants.SIZE_KEY);
        bitrates = getArguments().getStringArray(Constants.BITRATE_KEY);
        // The path uses the literal key "path" rather than a Constants key; if that entry is
        // absent the value is null and is passed on unchanged.
        path = getArguments().getString("path");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).setShareVisible(false);
        ((BaseActivity) getActivity()).setSaveVisible(false);
        View view = inflater.inflate(R.layout.view_pager_item, container, false);
        ButterKnife.bind(this, view);
        recycleview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recycleview.setAdapter(new ProgressAdapter(getActivity(), percentages, resolutions, sizes, itemClickListener));
        // percentages must be non-null here, since its length is read.
        Log.e("list", String.valueOf(percentages.length));
        return view;
    }


    // Marks the tapped preset as selected and opens the player with its settings
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row view's tag must be an Integer position; a missing tag unboxes null and
            // throws.
            int position = (int) v.getTag();
            ProgressAdapter adapter = (ProgressAdapter) recycleview.getAdapter();
            adapter.selectedPosition = position;
            Bundle args = new Bundle();
            args.putInt("position", adapter.selectedPosition);
            args.putString("resolution", resolutions[adapter.selectedPosition]);
            args.putString("bitrate", bitrates[adapter.selectedPosition]);
            args.putString("path", path);

            // Redraws every row so the list reflects the new selectedPosition before leaving the
            // screen.
            adapter.notifyDataSetChanged();
            // If navigation fails, for example when no NavController is found for the view, the
            // error is printed and the user stays on the list.
            try {
                Navigation.findNavController(v).navigate(R.id.videoPlayerFragment,
                        args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
