/*
 * Receives grid taps as the adapter's name list and the tapped position.
 */
package com.quasarel.activity;

import java.util.List;

public interface ItemClickListener {
    void onItemClick(List paths, int position);
}
