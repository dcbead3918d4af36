package com.amap.api.services.core;

// Stand-in for AMap's AMapException; the code is what the listeners receive (27 network).
public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(String errorMessage, int errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
