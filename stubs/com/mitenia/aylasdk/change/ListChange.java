// Stand-in for the SDK's device list change: DSNs removed from and devices added to a user's list.
package com.mitenia.aylasdk.change;

import com.mitenia.aylasdk.AylaDevice;

import java.util.List;
import java.util.Set;

public class ListChange extends Change {
    private final Set<String> removed;
    private final List<AylaDevice> added;

    public ListChange(Set<String> removed, List<AylaDevice> added) {
        this.removed = removed;
        this.added = added;
    }

    public Set<String> getRemovedIdentifiers() {
        return removed;
    }

    public List<AylaDevice> getAddedItems() {
        return added;
    }
}
