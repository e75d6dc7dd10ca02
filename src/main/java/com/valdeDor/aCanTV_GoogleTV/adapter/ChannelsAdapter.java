/*
 * Inflates item_channel rows. Each ChannelsItem is bound by position: its channelID as text in the
 * number view, its title, and a Glide load of thumbUrl into the logo. Each view holder binds its
 * three views with ButterKnife once, when it is created, so each bind only sets values.
 */
package com.valdeDor.aCanTV_GoogleTV.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valdeDor.aCanTV_GoogleTV.R;
import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsItem;

import java.util.List;

// The channel list: each channel's number, logo and title. It shows the very list that it is
// given, so a refilled list shows after notifyDataSetChanged.
public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, so changes the owner makes to this list appear after a notify.
     */
    private final List<ChannelsItem> list;

    public ChannelsAdapter(Context context, List<ChannelsItem> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelsItem channel = list.get(position);
        // The channel ID is a String, so setText shows it as text; "7" shows as 7.
        holder.number.setText(channel.getChannelID());
        holder.title.setText(channel.getTitle());
        // Glide is keyed to the application context, so the load is not tied to one activity. A
        // recycled row's new load replaces the pending one for the same ImageView.
        Glide.with(context.getApplicationContext()).load(channel.getThumbUrl()).into(holder.logo);
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list at each call.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.number)
        TextView number;

        @BindView(R.id.logo)
        ImageView logo;

        @BindView(R.id.title)
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
