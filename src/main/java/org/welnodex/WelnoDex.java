package org.welnodex;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Entry point for this SDK.
 */
public class WelnoDex {

    /**
     * Parameters to be sent along with offer requests
     */
    public static class Params implements Parcelable {
        /**
         * These fields are package-private so Builder writes them directly. customParam and
         * offerWallTitle start as empty strings, and stay non-null unless a setter passes null.
         */
        String userId;
        String customParam;
        String offerWallTitle;

        private Params(String userId) {
            this.userId = userId;
            this.customParam = "";
            this.offerWallTitle = "";
        }

        String getUserId() {
            return userId;
        }

        String getCustomParam() {
            return customParam;
        }

        String getOfferWallTitle() {
            return offerWallTitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in the same order as Params(Parcel).
            dest.writeString(this.userId);
            dest.writeString(this.customParam);
            dest.writeString(this.offerWallTitle);
        }

        protected Params(Parcel in) {
            this.userId = in.readString();
            this.customParam = in.readString();
            this.offerWallTitle = in.readString();
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        /**
         * Builder to instantiate {@link Params}
         */
        public static class Builder {
            /**
             * build() returns this same instance, so setter calls after build also change Params
             * already handed out.
             */
            private Params params;

            public Builder(String userId) {
                this.params = new Params(userId);
            }

            /**
             * Sets a custom value that will be sent along with requests
             *
             * @param customParam the custom value
             * @return this builder, for chaining
             */
            public Builder setCustomParam(String customParam) {
                this.params.customParam = customParam;
                return this;
            }

            /**
             * Sets a custom title for the activity
             *
             * @param title a title to be set by the activity
             * @return this builder, for chaining
             */
            public Builder setOfferWallTitle(String title) {
                this.params.offerWallTitle = title;
                return this;
            }


            /**
             * Creates a new instance of {@link Params} from the given values
             *
             * @return the created params
             */
            public Params build() {
                return params;
            }
        }
    }

    /**
     * Returns the intent that should be used to launch the offers activity.
     *
     * @param context the context
     * @return the intent for starting this activity
     */
    public static Intent getOffersIntent(Context context, @NonNull Params params) {
        return OffersActivity.createIntent(context, params);
    }

    /**
     * Loads a list of offers for the given parameters.
     *
     * @param context  the context
     * @param params   request parameters
     * @param listener to be notified about the whole process
     */
    public static void loadOffers(Context context, @NonNull Params params,
                                  OnOffersLoadListener listener) {
        // Throws before anything is saved when userId is null or empty.
        validateParams(params);
        // Saved even when the device check below fails, so later background work reads the latest
        // user ID and custom param.
        DeviceUtils.saveUserParams(context, params);
        DeviceValidationResult validationResult = DeviceUtils.checkDeviceValidity(context);
        if (validationResult == DeviceValidationResult.SUCCESS) {
            // The advertising ID is fetched on its own thread and may arrive after the offers
            // load.
            DeviceUtils.fetchAdvertisingId(context);
            OffersLoader.loadOffers(context, listener);
            PendingAppsCheckerService.schedulePeriodicCheck(context, false);
        } else {
            Logger.logMessage("WelnoDex", "Failed to load offers: " + validationResult.getDescription());
            // A failed check is reported through the listener, not thrown, so listener must not be
            // null.
            listener.onOffersFailedToLoad(validationResult, context.getString(R.string.no_offers));
        }
    }

    private static void validateParams(Params params) {
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(params.getUserId())) {
            throw new IllegalArgumentException("UserId cannot be empty");
        }
    }

}
