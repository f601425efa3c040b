// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' client, not Google's code: sign-in is not served here.
 * connect() signs in a local player on the main thread, unless a test called failNextConnect
 * or disconnect() came first.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static int nextConnectError;

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        this.callbacks = builder.callbacks;
        this.failedListener = builder.failedListener;
    }

    /**
     * For tests: the next connect fails with this error code.
     */
    public static void failNextConnect(int errorCode) {
        nextConnectError = errorCode;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        final int error = nextConnectError;
        nextConnectError = 0;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            if (error != 0) {
                failedListener.onConnectionFailed(new ConnectionResult(error));
            } else {
                connected = true;
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Replaces any earlier callbacks; the real builder keeps every one added.
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // Likewise replaces an earlier listener rather than adding to it.
            this.failedListener = listener;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
