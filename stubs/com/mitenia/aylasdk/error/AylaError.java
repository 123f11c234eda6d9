// Stand-in for the SDK's error: a failed cloud call, with the cloud's message.
package com.mitenia.aylasdk.error;

public class AylaError extends Exception {
    public AylaError(String message) {
        super(message);
    }
}
