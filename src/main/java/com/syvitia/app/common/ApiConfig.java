package com.syvitia.app.common;

/**
 * The app server's address (scheme, host and port). RestService's paths are resolved against it
 * and request logs are keyed by it. Set at start from the api_base_url setting.
 */
public final class ApiConfig {
    public static String baseUrl = "";
}
