// Stand-in for the SDK's property change: a datapoint was stored on the named property.
package com.mitenia.aylasdk.change;

public class PropertyChange extends Change {
    private final String propertyName;

    public PropertyChange(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
