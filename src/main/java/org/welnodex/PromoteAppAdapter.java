/*
 * RecyclerView adapter that shows available offers. Each row has title, description, points with
 * currency, an install-type label colored by type, and an icon loaded through PicassoHolder. The
 * adapter owns its list: replaceAll copies in new offers and redraws every row, removeApp drops
 * one offer by id with an item-removal animation, and getApp returns the offer at a position for
 * click handling.
 */
package org.welnodex;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class PromoteAppAdapter extends RecyclerView.Adapter {

    private List<PromoteApp> apps = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates PromoteViewHolder, which this cast relies on.
        bindItem((PromoteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PromoteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.list_item_welnodex_offer, parent, false);

        return new PromoteViewHolder(itemView);
    }

    public void bindItem(PromoteViewHolder holder, int position) {
        PromoteApp app = apps.get(position);
        holder.title.setText(app.getTitle());
        holder.description.setText(app.getDescription());
        // Points go above the currency on two lines; for example, 50 and "coins" become
        // "50\ncoins".
        String points = String.valueOf(app.getPoints()) + "\n" + app.getCurrency();
        holder.points.setText(points);
        InstallType type = app.getInstallType();
        // A null type shows an empty label.
        holder.type.setText(type == null ? "" : type.name());
        int bgColor;
        // Anything other than REGULAR, including null, gets the second color.
        if (type == InstallType.REGULAR) {
            bgColor = Color.parseColor("#3498db");
        } else {
            bgColor = Color.parseColor("#9b59b6");
        }
        holder.type.setBackgroundColor(bgColor);
        PicassoHolder.getInstance(holder.icon.getContext())
            .load(app.getIcon())
            .into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    PromoteApp getApp(int position) {
        return apps.get(position);
    }

    void replaceAll(List<PromoteApp> newApps) {
        // Copies the elements, so later changes to newApps don't reach the adapter.
        apps.clear();
        apps.addAll(newApps);
        notifyDataSetChanged();
    }

    void removeApp(@NonNull PromoteApp app) {
        int position = -1;
        // The loop keeps scanning after a match, so with duplicate ids the last match is removed.
        // No match leaves the list and view unchanged.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getId().equals(app.getId())) {
                position = i;
            }
        }
        if (position != -1) {
            apps.remove(position);
            // Notifying a single removal lets RecyclerView animate just that row instead of
            // redrawing all rows.
            notifyItemRemoved(position);
        }
    }

    static class PromoteViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView type;
        TextView description;
        TextView points;

        PromoteViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
            description = itemView.findViewById(R.id.description);
            points = itemView.findViewById(R.id.points);
        }
    }
}
