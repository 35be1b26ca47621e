package unnamed;

/**
 * This class is used to listen to the location events of google-play-services.
 * If playservices is not able to get the device location, it falls back to
 * getting the location using the device apis.
 */
public final class LocationFallbackListener implements PlayServicesLocationProvider.LocationListener {
    public final BuildInfo helper;
    public final BuildInfo.LocationCallback callback;
    
    public LocationFallbackListener(BuildInfo helper, BuildInfo.LocationCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }
    
    @Override
    public void onLocationFailed() {
        LogUtils.log("PlyHlpr", "[ERROR] Acquiring location from playservices failed. Trying using device apis.");
        try {
            // Retries through the device apis with the same callback.
            helper.fetchLocation(helper.getService(helper.context), callback);
        } catch (Exception e) {
            // Exceptions from the device apis are not passed on;
            // the location is delivered as null instead.
            Throwable cause = e.getCause();
            // Logs the cause of the exception when there is one, otherwise a placeholder
            // throwable.
            LogUtils.log("PlyHlpr", "Fetching location crashed", cause == null ? new Throwable("Unknown error") : cause);
            helper.fetchLocation(null, callback);
        }
    }
}
