package com.prinotix.tools.optimization.activity;

/**
 * Extends SimpleDrawerListener with no members of its own.
 */
final class NoOpDrawerListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
}
