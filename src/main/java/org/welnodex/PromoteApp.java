/*
 * Holds one offer as parsed from JSON by Gson through the SerializedName keys, plus two locally
 * recorded timestamps, and can cross process boundaries as a Parcelable. open and the dialog's
 * positive button both hand the offer to AppLauncher. Only when a store activity was started do
 * they record the click time and start AppTrackingService, the dialog path doing so for a result.
 * The click and install timestamps, in seconds, are later packed into the install report task by
 * SubmitAppInstalledService.
 */
package org.welnodex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

/**
 * An offered app available for download and installation.
 */
public class PromoteApp
    implements Parcelable {
    @SerializedName("id")
    private String offerId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("instructions")
    private String instructions;
    @SerializedName("packagename")
    private String packageName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("hours_to_keep")
    private long hoursToKeep;
    @SerializedName("install_type")
    private InstallType installType;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("points")
    private int points;
    @SerializedName("currency")
    private String currency;
    /**
     * Seconds since the epoch, set by recordClickTime; stays 0 until an open succeeds.
     */
    private long clickTimestamp;
    /**
     * Seconds since the epoch, set by recordInstallTime; stays 0 until that is called.
     */
    private long installTimestamp;

    /**
     * Opens the offer for installation.
     *
     * @param activityForResult used to start the market activity for result
     * @param requestCode       used to identify the result
     * @return whether we could open the market to download offer's application
     */
    public boolean open(Context activityForResult, int requestCode) {
        // The click is recorded before tracking starts, so the offer handed to the tracking
        // service already carries its click time.
        boolean opened = AppLauncher.openOffer(activityForResult, this, requestCode);
        if (opened) {
            recordClickTime();
            // Unlike launchAndTrack, this starts tracking without a request code.
            AppTrackingService.start(activityForResult, this);
        }
        return opened;
    }

    /**
     * Shows a dialog with the offer icon, instructions and title; nothing is opened or recorded
     * until the positive button is pressed.
     */
    void showOfferDialog(final Activity activity, final int openRequestCode, final int trackingRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_welnodex_offer, null);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.icon);
        PicassoHolder.getInstance(activity.getApplicationContext()).load(getIcon()).into(icon);
        TextView instructions = (TextView) dialogView.findViewById(R.id.txt_instructions);
        instructions.setText(getInstructions());
        builder.setTitle(getTitle());
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.offer_proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchAndTrack(activity, openRequestCode, trackingRequestCode);
            }
        });
        AlertDialog offerDialog = builder.create();
        offerDialog.show();
    }

    /**
     * Takes separate request codes for the store activity and the tracking service, so the caller
     * can tell their results apart.
     */
    private void launchAndTrack(Activity activity, int openRequestCode, int trackingRequestCode) {
        boolean opened = AppLauncher.openOffer(activity, this, openRequestCode);
        if (opened) {
            recordClickTime();
            AppTrackingService.startForResult(activity, this, trackingRequestCode);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order of the Parcel constructor; adding or reordering a
     * field needs the same change in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.offerId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.instructions);
        dest.writeString(this.packageName);
        dest.writeString(this.icon);
        dest.writeLong(this.hoursToKeep);
        // -1 encodes a null install type; other values are the enum ordinal, so reordering the
        // InstallType constants changes how parceled values are read back.
        dest.writeInt(this.installType == null ? -1 : this.installType.ordinal());
        dest.writeString(this.keyword);
        dest.writeInt(this.points);
        dest.writeString(this.currency);
        dest.writeLong(this.clickTimestamp);
        dest.writeLong(this.installTimestamp);
    }

    protected PromoteApp(Parcel in) {
        this.offerId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.instructions = in.readString();
        this.packageName = in.readString();
        this.icon = in.readString();
        this.hoursToKeep = in.readLong();
        int tmpInstallType = in.readInt();
        // Reverses the -1 or ordinal encoding from writeToParcel.
        this.installType = tmpInstallType == -1 ? null : InstallType.values()[tmpInstallType];
        this.keyword = in.readString();
        this.points = in.readInt();
        this.currency = in.readString();
        this.clickTimestamp = in.readLong();
        this.installTimestamp = in.readLong();
    }

    public static final Parcelable.Creator<PromoteApp> CREATOR = new Parcelable.Creator<PromoteApp>() {
        @Override
        public PromoteApp createFromParcel(Parcel source) {
            return new PromoteApp(source);
        }

        @Override
        public PromoteApp[] newArray(int size) {
            return new PromoteApp[size];
        }
    };

    public String getId() {
        return offerId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * SubmitAppInstalledService passes this on, and only a positive value leads to a pending entry
     * and a follow-up check.
     */
    long getHoursToKeep() {
        return hoursToKeep;
    }

    public InstallType getInstallType() {
        return installType;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPoints() {
        return points;
    }

    public String getCurrency() {
        return currency;
    }

    private void recordClickTime() {
        this.clickTimestamp = currentTimeSeconds();
    }

    long getClickTimestamp() {
        return this.clickTimestamp;
    }

    void recordInstallTime() {
        this.installTimestamp = currentTimeSeconds();
    }

    long getInstallTimestamp() {
        return this.installTimestamp;
    }

    private long currentTimeSeconds() {
        // Integer division truncates; for example, 1,699,999 ms gives 1,699 s.
        return System.currentTimeMillis() / 1000L;
    }

}
