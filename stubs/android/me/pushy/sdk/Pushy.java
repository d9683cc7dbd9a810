// Stand-in for the Pushy push SDK: no push service is reached. register makes a random hex device
// token on this device and remembers it in the app's SharedPreferences ("pushy" file) until
// unregister; listen starts nothing. Pushes reach PushReceiver as broadcasts of action "pushy.me".
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

import me.pushy.sdk.util.exceptions.PushyException;

public final class Pushy {
    private static final String TOKEN = "token";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("pushy", Context.MODE_PRIVATE);
    }

    public static void listen(Context context) {
    }

    public static boolean isRegistered(Context context) {
        return preferences(context).contains(TOKEN);
    }

    public static void unregister(Context context) {
        preferences(context).edit().remove(TOKEN).commit();
    }

    /** Returns this device's token, making a new one if it has none. */
    public static String register(Context context) throws PushyException {
        String token = preferences(context).getString(TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            preferences(context).edit().putString(TOKEN, token).commit();
        }
        return token;
    }
}
