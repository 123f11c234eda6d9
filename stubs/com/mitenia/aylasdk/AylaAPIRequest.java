// Stand-in for the SDK's request handle; EmptyResponse answers calls that return nothing.
package com.mitenia.aylasdk;

public class AylaAPIRequest<T> {
    public static class EmptyResponse {
    }
}
