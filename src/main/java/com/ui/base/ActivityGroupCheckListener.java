/*
 * Switches an AbsActivityGroup's current tab when a radio button in its tab group is checked.
 */
package com.ui.base;

import android.widget.RadioGroup;

import com.app.SessionManager;

class ActivityGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AbsActivityGroup activityGroup;

    ActivityGroupCheckListener(AbsActivityGroup absActivityGroup) {
        activityGroup = absActivityGroup;
    }
    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkId){
		System.out.println("checkid:"+checkId);
		// A check that maps to tab index 1 while SessionManager's isDirty is false is refused:
		// only a message prints and no group field changes.
		if(1==AbsActivityGroup.tabIndexOf(activityGroup, checkId) && !SessionManager.getInstance().isDirty()){
			System.out.println("no permission");
		}else{
	        if (activityGroup.checkedId != checkId) {
	        	// The leaving activity's class is saved under the old checked id before checkedId
	        	// is overwritten below.
	        	activityGroup.activityClasses.put(activityGroup.checkedId, activityGroup.getCurrentActivity().getClass());
	        	activityGroup.currentIndex = AbsActivityGroup.tabIndexOf(activityGroup, checkId);
	        	activityGroup.updateTab(checkId);
	        	activityGroup.updateTab(activityGroup.tabGroup);
	            activityGroup.checkedId = checkId;
	        	activityGroup.tabClickListener.onClick(null, activityGroup.currentIndex);
				
	        }
		}

	}
}
