/*
 * Relays a numeric action code from the sort menu callback to one of five sort methods on the
 * MyActivity it was built with.
 */
package com.selnedor;

import com.sort.ui.SortCallback;

class ActionSwitchListener implements SortCallback {
    final MyActivity activity;
    ActionSwitchListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void select(int action) {
        // Action codes 12 to 16 each start one of the five sorts. Any other code does
        // nothing.
        switch (action) {
            case 12:
                // Each case calls its sort and then breaks, so exactly one sort runs per select
                // call.
                this.activity.sortByDate();
                break;
            case 13:
                this.activity.sortByRank();
                break;
            case 14:
                this.activity.sortByReadCount();
                break;
            case 15:
                this.activity.sortByScore();
                break;
            case 16:
                this.activity.sortByName();
                break;
        }
    }
}
