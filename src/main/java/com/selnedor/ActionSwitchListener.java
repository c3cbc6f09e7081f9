package com.selnedor;

import com.sort.ui.SortCallback;

class ActionSwitchListener implements SortCallback {
    final MyActivity activity;
    ActionSwitchListener(MyActivity activity) { this.activity = activity; }

    @Override
    public void select(int action) {
        // Action codes 12 to 16 each start one of the five node loaders. Any other code does
        // nothing.
        switch (action) {
            case 12:
                this.activity.startNodeFetch();
                break;
            case 13:
                this.activity.startNodeReload();
                break;
            case 14:
                this.activity.startNodeSync();
                break;
            case 15:
                this.activity.startNodeUpdate();
                break;
            case 16:
                this.activity.startRefreshNodes();
                break;
        }
    }
}
