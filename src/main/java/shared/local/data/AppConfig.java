/*
 * Holds the site code, channel and channel name with the application context, kept in a static
 * field by the factory.
 */
package shared.local.data;

import android.content.Context;

/**
 * The app's site and channel settings, set once at start.
 */
public class AppConfig {
    private static AppConfig config;

    public final Context context;
    public final String siteCode;
    public final String channel;
    public final String channelName;

    private AppConfig(Context context, String siteCode, String channel, String channelName) {
        this.context = context.getApplicationContext();
        this.siteCode = siteCode;
        this.channel = channel;
        this.channelName = channelName;
    }

    /**
     * Each call builds a new config and replaces the stored one, so the latest call wins.
     */
    public static AppConfig instance(Context context, String siteCode, String channel, String channelName) {
        config = new AppConfig(context, siteCode, channel, channelName);
        return config;
    }
}
