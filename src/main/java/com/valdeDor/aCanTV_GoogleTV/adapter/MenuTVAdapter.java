/*
 * Inflates item_menu rows and binds each Categorie's drawable icon and name by position. Its view
 * holder binds the two views with ButterKnife once, when it is created.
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

import com.valdeDor.aCanTV_GoogleTV.R;
import com.valdeDor.aCanTV_GoogleTV.model.Categorie;

import java.util.List;

// The category menu: each row's icon and name.
public class MenuTVAdapter extends RecyclerView.Adapter<MenuTVAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference; the row count follows this list's size.
     */
    private final List<Categorie> list;

    public MenuTVAdapter(Context context, List<Categorie> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getIcon is a drawable resource ID, so it goes straight to setImageResource.
        holder.icon.setImageResource(list.get(position).getIcon());
        holder.name.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Every entry of the list becomes a row.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.name)
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
