/*
 * Binds a list of AppList entries to RecyclerView rows inflated from item_app_list, one row per
 * entry in list order. The adapter keeps the caller's list by reference rather than a copy, so
 * later changes to it reach the screen only after the caller notifies the adapter.
 */
package com.valvifen.trackinglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows each app of the list as a row with its icon, label and package name.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    private final ArrayList<AppList> lst;

    public AppListAdapter(ArrayList<AppList> lst) {
        this.lst = lst;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row layout's own size attributes take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppList app = lst.get(position);
        holder.imgIcon.setImageDrawable(app.appIcon);
        holder.txtName.setText(app.appName);
        holder.txtPackage.setText(app.appPackage);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Finds the three views once per row, so binding a recycled row only sets values and does no
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgIcon;
        private final TextView txtName, txtPackage;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtName = itemView.findViewById(R.id.txtName);
            txtPackage = itemView.findViewById(R.id.txtPackage);
        }
    }
}
