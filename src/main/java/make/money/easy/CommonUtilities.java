package make.money.easy;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    // give your server registration url here
    public static final String SERVER_URL = "http://server.example/easy_money/sender_service/register.php";

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "AndroidHive GCM";

    /**
     * Receivers must register for exactly this action string and read the text under
     * EXTRA_MESSAGE; renaming either stops delivery.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // The broadcast is fire-and-forget; with no registered receiver the message is dropped.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }




}
