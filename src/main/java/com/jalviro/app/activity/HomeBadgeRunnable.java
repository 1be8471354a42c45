/*
 * Runnable that syncs HomeActivity's message badge with its unread total: a positive total shows
 * the unread view and sets the tab badge, and zero or less hides the view.
 */
package com.jalviro.app.activity;

import android.view.View;

final class HomeBadgeRunnable implements Runnable {
    final HomeActivity activity;

    HomeBadgeRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Does nothing until both the pager and the unread view exist.
        if (this.activity.viewPager != null && this.activity.messageUnreadView != null) {
            int unreadTotal = this.activity.getUnreadTotal();
            if (unreadTotal > 0) {
                this.activity.messageUnreadView.setVisibility(View.VISIBLE);
                this.activity.setTabBadge(false, unreadTotal);
                return;
            }
            this.activity.messageUnreadView.setVisibility(View.GONE);
        }
    }
}
