// Stand-in for the SDK's change notice: base of what a listener is told changed.
package com.mitenia.aylasdk.change;

public abstract class Change {
}
