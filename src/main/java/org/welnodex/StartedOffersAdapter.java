/*
 * RecyclerView adapter listing tracked offers, each with a title, a colored status label and an
 * HTML-rendered description. Status 0 shows as pending, status 2 as canceled, and any other value
 * as completed in green. replaceItems copies in a new list and redraws every row.
 */
package org.welnodex;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class StartedOffersAdapter extends RecyclerView.Adapter {

    private List<TrackedOffer> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StartedOfferViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public StartedOfferViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.list_item_rank_app_started_offer, parent, false);

        return new StartedOfferViewHolder(itemView);
    }

    public void bindItem(StartedOfferViewHolder holder, int position) {
        TrackedOffer trackedOffer = items.get(position);
        holder.title.setText(trackedOffer.getTitle());
        // These defaults cover status 1 and any unknown code.
        int statusText = R.string.status_completed;
        int bgColor = Color.GREEN;
        switch (trackedOffer.getStatus()) {
            case 0:
                bgColor = Color.parseColor("#1abb9c");
                statusText = R.string.status_pending;
                break;
            case 2:
                bgColor = Color.parseColor("#e74c3c");
                statusText = R.string.status_canceled;
                break;
        }
        holder.status.setText(statusText);
        holder.status.setBackgroundColor(bgColor);
        String description = trackedOffer.getDescription();
        if (!TextUtils.isEmpty(description)) {
            Spanned descriptionParsed;
            // Android N added the flags overload; older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionParsed = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
            } else {
                descriptionParsed = Html.fromHtml(description);

            }
            holder.actions.setText(descriptionParsed);
        } else {
            // Clearing the text keeps a recycled row from showing the previous item's description.
            holder.actions.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void replaceItems(List<TrackedOffer> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    static class StartedOfferViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView status;
        TextView actions;

        StartedOfferViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            status = itemView.findViewById(R.id.txt_status);
            actions = itemView.findViewById(R.id.txt_actions);
        }
    }
}
