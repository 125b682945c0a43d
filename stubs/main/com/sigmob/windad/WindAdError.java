// Stand-in for the Sigmob (windad) ad SDK's WindAdError: why a load failed.
package com.sigmob.windad;

public class WindAdError {
    // A request without a placement id.
    public static final WindAdError ERROR_PLACEMENT_ID_EMPTY = new WindAdError(600100, "placement id is empty");

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
