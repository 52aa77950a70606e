/*
 * RecyclerView adapter that binds a list of VideoDetailModel items to rows inflated from
 * list_item_video_detail. Each row shows the item's name and price in two TextViews, found once
 * per row view by the view holder. The list is held by reference, and a null list shows no rows.
 */
package com.synera.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.models.Video.VideoDetailModel;
import com.synera.android.models.Video.YoutubeApis;

import java.util.List;

/**
 * Shows a video's details list, one row per entry with its name and price.
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.VideoDetailViewHolder> {

    private final Context mContext;
    private final List<VideoDetailModel> mData;

    public VideoDetailAdapter(Context context, Bundle bundle, List<VideoDetailModel> data, YoutubeApis youtubeApis,
                              Activity activity, String name, String firstName, String lastName, String tag,
                              String url, String id, String videoId) {
        mContext = context;
        // Stored by reference, not copied, so a caller that changes the list must call the
        // adapter's notify methods before the rows reflect it.
        mData = data;
    }

    @NonNull
    @Override
    public VideoDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row gets layout params that suit it.
        return new VideoDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_video_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoDetailViewHolder holder, int position) {
        VideoDetailModel item = mData.get(position);
        holder.name.setText(item.getName());
        holder.price.setText(item.getPrice());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up both TextViews once when the row view is created, so binding does not search the
     * hierarchy again on each scroll.
     */
    static class VideoDetailViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        VideoDetailViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.video_detail_name);
            price = view.findViewById(R.id.video_detail_price);
        }
    }
}
