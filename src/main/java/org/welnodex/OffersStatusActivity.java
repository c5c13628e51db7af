package org.welnodex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.welnodex.api.BaseResponse;
import org.welnodex.api.OffersResponse;

/**
 * Shows the status of started offers. It asks the server only when the device has stored history.
 */
public class OffersStatusActivity extends BaseActivity {

    private ViewGroup container;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView messageView;
    private StartedOffersAdapter adapter;

    static void start(Context context) {
        Intent intent = new Intent(context, OffersStatusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welnodex_offers_status);

        container = (ViewGroup) findViewById(R.id.container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageView = (TextView) findViewById(R.id.message);

        setupRecyclerView();

        List<TrackedOffer> offerList = OffersHistory.loadAll(this);
        // No local history means nothing to query, so the empty state is shown at once, without a
        // network call or animation.
        if (offerList.isEmpty()) {
            showStatus(offerList, false);
        } else {
            loadStatus();
        }
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new StartedOffersAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
    }

    private void loadStatus() {
        Context context = getApplicationContext();

        String deviceId = DeviceUtils.getDeviceId(context);
        String date = RequestHelper.httpDate();
        // Signs device id, date, content type and platform. The date is sent alongside so both
        // sides build the same message.
        String message = RequestHelper.joinLines(deviceId, date, "application/json; charset=UTF-8", "android");
        String authHeader = RequestHelper.basicAuth(deviceId, RequestHelper.sha1Digest(message));

        ApiClient.getInstance(context).getOffersApi().getOffersStatus(authHeader, date).enqueue(new BaseCallback<OffersResponse>() {
            @Override
            void onSuccess(OffersResponse response) {
                List<TrackedOffer> offers = response.getInstalledApps();
                if (!offers.isEmpty()) {
                    showStatus(offers, true);
                } else {
                    // An empty server list and a failed request both show the same "no uncompleted
                    // offers" text.
                    showMessage(getString(R.string.no_uncompleted_offers));
                }
            }

            @Override
            void onError(BaseResponse response, int code) {
                showMessage(getString(R.string.no_uncompleted_offers));
            }
        });

    }

    private void showStatus(List<TrackedOffer> offers, boolean showAnimation) {
        // Only the network result animates. The immediate local empty state does not.
        if (showAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(container);
        }

        if (offers == null) {
            recyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        } else {
            if (offers.isEmpty()) {
                recyclerView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                adapter.replaceItems(offers);
            }
        }
    }

    private void showMessage(String message) {
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

}
