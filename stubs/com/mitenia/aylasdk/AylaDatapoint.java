// Stand-in for the SDK's datapoint: a value stored on a property.
package com.mitenia.aylasdk;

public class AylaDatapoint {
    private final Object value;

    AylaDatapoint(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
