/*
 * Declares one no-argument callback, refresh, for implementers to supply.
 */
package com.nortalia.stickers.picchat;

public interface Refreshable {
    void refresh();
}
