// Stands in for xUtils 2's ResponseInfo: what a successful request delivers.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
