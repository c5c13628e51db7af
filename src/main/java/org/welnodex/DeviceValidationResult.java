package org.welnodex;

/**
 * Each value carries a lowercase string returned by getDescription.
 */
public enum DeviceValidationResult {
    GPS_NOT_AVAILABLE("gps_not_available"),
    INVALID_DEVICE_ID("invalid_device_id"),
    SUCCESS("success");

    private String description;

    DeviceValidationResult(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
