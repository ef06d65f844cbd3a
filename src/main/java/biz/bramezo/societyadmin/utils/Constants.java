package biz.bramezo.societyadmin.utils;

/**
 * contains the common constants used through out the app
 *
 */
public class Constants
{
    public static final int FEED_GLOBAL_CACHING_TIME = 30;
    /**
     * Same key UploadFile uses for the broadcast response body.
     */
    public static final String stringData = "stringData";
    public static final String ACTIVITY_FRAGMENT_CONTAINER = "android.intent.action.societyadmin.activity.FragmentContainer";
}
