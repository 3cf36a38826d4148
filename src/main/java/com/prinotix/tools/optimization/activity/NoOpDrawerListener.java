package com.prinotix.tools.optimization.activity;

/**
 * Implements d with no members of its own. The activity argument is not kept.
 */
final class NoOpDrawerListener implements android.support.v4.widget.d {
    NoOpDrawerListener(FragmentManagerActivity activity)
    {
    }
}
