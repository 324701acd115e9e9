/*
 * Holds the constants for the SDK's HTTP traffic: endpoint addresses, connection and session
 * timeouts, request field keys, counter names, event names and debug tags. Every member is a
 * public static final value, and there are no methods or mutable state, so any code in the package
 * can read them directly without creating an instance. Changing a string value changes the text
 * that code using it will produce or match.
 */
package net.pellato.sdk;

/**
 * The class has only the implicit constructor and no instance fields, so an instance would carry
 * nothing; members are read through the class name.
 */
public class HTTPConstants {
    // Connection and Session
    public static final String EVENT_URL = "https://t.pellato.net/v2/events";
    /**
     * EVENT_URL and LOGS_URL share one host, while this attribution endpoint is on a different
     * host.
     */
    public static final String GET_ATTRIBUTION_DATA_URL = "https://t-api.pellato.net/v2/get_attribution_data";
    public static final String LOGS_URL = "https://t.pellato.net/v2/logs";
    /**
     * Key whose value is "lines", kept next to LOGS_URL in the connection group.
     */
    public static final String LOG_LINES_FIELD = "lines";
    /**
     * Plain int with no unit in its type; only the name says seconds, so code needing milliseconds
     * must multiply, e.g. 30 * 1000 = 30000.
     */
    public static final int HTTP_CONNECTION_TIMEOUT_SECONDS = 30;
    /**
     * Set to 60, twice HTTP_CONNECTION_TIMEOUT_SECONDS; at 1000 ms per second that is 60000 ms.
     */
    public static final int HTTP_SESSION_TIMEOUT_SECONDS = 60;

    // Event info
    public static final String APP_ID_FIELD = "app_id";
    public static final String API_KEY_FIELD = "api_key";
    public static final String EVENTS = "events";
    public static final String SINGULAR_ID_FIELD = "singular_id";
    public static final String CUSTOM_USER_ID_FIELD = "user_id";
    public static final String EVENT_NAME_FIELD = "event_name";
    public static final String SANDBOX_FIELD = "sandbox";
    public static final String INTERNAL_DEBUG_VARS_FIELD = "debug_vars";
    public static final String EVENT_PROPERTIES_FIELD = "event_properties";
    public static final String EVENT_TIMESTAMP_FIELD = "event_timestamp_s";
    /**
     * Five keys in order, where index i holds "event_attribute" followed by i + 1, so index 0
     * gives event_attribute1 and index 4 gives event_attribute5; an index of 5 or more throws
     * ArrayIndexOutOfBoundsException. The final modifier fixes only the array reference, not its
     * elements.
     */
    public static final String[] EVENT_ATTRIBUTE_FIELDS = new String[]
            {
                    "event_attribute1", "event_attribute2", "event_attribute3", "event_attribute4", "event_attribute5"
            };
    public static final String SESSION_ID_FIELD = "session_id";
    public static final String LAST_SESSION_ID_FIELD = "last_session_id";
    public static final String LAST_SESSION_START_S_FIELD = "last_session_start_s";
    public static final String LAST_SESSION_PAUSE_S_FIELD = "last_session_pause_s";
    /**
     * Like the keys above it, this value is lowercase snake_case, the style used by every field
     * key in this class.
     */
    public static final String SDK_EVENT_ID_FIELD = "sdk_event_id";
    public static final String IS_SPECIAL_EVENT_FIELD = "is_special_event";
    public static final String SEND_TIMESTAMP_S = "send_timestamp_s";
    public static final String SUBMIT_VERBOSE_RESPONSE_FIELD = "submit_verbose";

    // Counters
    public static final String EXCEPTION_COUNTER = "exception_count";
    public static final String SESSION_COUNTER = "session_count";
    public static final String TOTAL_EVENTS_SINCE_INSTALL_COUNTER = "total_events_since_install";
    public static final String EVENTS_WAITING_IN_QUEUE_COUNTER = "events_waiting_in_queue";
    public static final String EVENT_STORE_FULL_COUNTER = "event_store_was_full";
    public static final String FAILED_SENDS_COUNTER = "failed_sends";
    public static final String TOTAL_SUCCESSFUL_SENDS_COUNTER = "total_successful_sends";
    public static final String FAILED_GET_ATTRIBUTION_DATA_COUNTER = "failed_get_attribution_data";
    /**
     * Its value is "counters", a plain key like the others, kept at the end of the counter group.
     */
    public static final String COUNTERS_FIELD = "counters";

    // Revenue
    public static final String REVENUE_FIELD = "revenue";
    public static final String QUANTITY_FIELD = "quantity";
    public static final String PRODUCT_ID_FIELD = "product_id";
    public static final String PURCHASE_RECEIPT_FIELD = "purchase_receipt";
    public static final String PURCHASE_RECEIPT_SIGNATURE_FIELD = "purchase_receipt_signature";
    public static final String CURRENCY_FIELD = "currency";

    // Device and app info
    public static final String ANDROID_ID_FIELD = "android_id";
    public static final String ADVERTISING_ID_FIELD = "google_advertising_id";
    public static final String MAC_ADDRESS_FIELD = "mac_address";
    public static final String FACEBOOK_ATTRIBUTION_ID_FIELD = "facebook_attribution_id";
    public static final String ANDROID_VERSION_FIELD = "android_version";
    public static final String SDK_VERSION_FIELD = "sdk_version";
    public static final String APP_VERSION_NAME_FIELD = "app_version_name";
    public static final String APP_VERSION_CODE_FIELD = "app_version_code";
    public static final String PACKAGE_NAME_FIELD = "package_name";
    public static final String FIRST_INSTALL_TIME_FIELD = "first_install_time";
    public static final String LAST_UPDATE_TIME_FIELD = "last_install_time";
    public static final String SINGULAR_SDK_VERSION_FIELD = "singular_sdk_version";
    public static final String MODEL_FIELD = "model";
    public static final String MANUFACTURER_FIELD = "manufacturer";
    public static final String BRAND_FIELD = "brand";
    public static final String NETWORK_COUNTRY_FIELD = "network_country";
    public static final String CARRIER_NAME_FIELD = "carrier_name";
    public static final String SIM_COUNTRY_FIELD = "sim_country";
    public static final String LANGUAGE_FIELD = "language";
    public static final String LOCALE_COUNTRY_FIELD = "locale_country";
    public static final String LOCATION_COUNTRY_FIELD = "location_country";
    public static final String FB_ID_FIELD = "fb_user_id";
    public static final String GOOGLE_ID_FIELD = "google_user_id";
    public static final String TWITTER_ID_FIELD = "twitter_user_id";


    // Deep linking, attribution and revenue events
    public static final String DEEP_URL_EVENT_NAME = "DEEP_URL";
    public static final String GET_ATTRIBUTION_DATA_EVENT_NAME = "GET_ATTRIBUTION_DATA";
    public static final String REVENUE_EVENT_NAME = "REVENUE";
    /**
     * Its value is the short key "url", not an upper-case event name, even though it sits in the
     * event-name group.
     */
    public static final String DEEP_LINK_URL_FIELD = "url";

    // Play referrer
    public static final String PLAY_REFERRAL_ID_FIELD = "referral_id";

    // App Session Tracking
    public static final String SESSION_START_EVENT_NAME = "SESSION_START";
    public static final String SESSION_PAUSE_EVENT_NAME = "SESSION_PAUSE";
    public static final String SESSION_END_EVENT_NAME = "SESSION_END";

    /**
     * Upper-case like the other event names, so it can never match a lowercase field key.
     */
    public static final String SDK_INITIALIZE_EVENT_NAME = "INITIALIZE";
    public static final String GOT_PLAY_REFERRER_EVENT_NAME = "GOT_PLAY_REFERRER";

    // Internal Exception Handling
    public static final String INTERNAL_EXCEPTION_EVENT_NAME = "SINGULAR_INTERNAL_EXCEPTION";
    public static final String INTERNAL_EXCEPTION_MESSAGE_FIELD = "exception_message";
    public static final String INTERNAL_EXCEPTION_STACKTRACE_FIELD = "exception_stacktrace";

    // Internal Debug Events
    public static final String INTERNAL_DEBUG_EVENT_NAME = "SINGULAR_INTERNAL_DEBUG_EVENT";
    /**
     * Keys "tag" and "message" belong to the debug-event group; the exception group uses its own
     * keys.
     */
    public static final String INTERNAL_DEBUG_EVENT_TAG_FIELD = "tag";
    public static final String INTERNAL_DEBUG_EVENT_MESSAGE_FIELD = "message";
    /**
     * Debug tags are written in CamelCase, unlike both the upper-case event names and the
     * lowercase field keys, so none equals another string in this class.
     */
    public static final String LIMIT_AD_TRACKING_ENABLED_DEBUG = "LimitAdTrackingEnabled";
    public static final String NO_PLAY_SERVICES_DEBUG = "NoPlayServices";
    public static final String GAID_INVOKE_ERROR_DEBUG = "GAIDInvocationError";
    public static final String COULD_NOT_GEOCODE_LOCATION_DEBUG = "CouldNotGeocodeLocation";
}
