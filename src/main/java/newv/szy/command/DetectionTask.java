/*
 * Sends a device list query for the given ids, logs the start and any timeout, and waits up to 10
 * seconds on semaphore 1084.
 */
package newv.szy.command;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class DetectionTask implements Runnable{
    final RemoteCommandClient owner;
    
    private final LinkedList deviceIds;
    
    DetectionTask(RemoteCommandClient client, LinkedList deviceIds) {
        owner = client;
        this.deviceIds = deviceIds;
    }

    @Override
    public void run() {
        Log.d("1234","检测线程开启");
        try {
            CommandSender.send(CommandParams.deviceList(deviceIds), owner, owner.context);
            // A timeout reports -201 before logging; the timeout log line is skipped on success
            // and on exception.
            if(!owner.semaphores.get(1084).tryAcquire(10L, TimeUnit.SECONDS)){
                owner.dispatchResult(1084, -201, null);
                Log.d("1234","检测线程超时");
            }
        } catch (Exception exception) {
            owner.dispatchResult(1084, -200, null);
            exception.printStackTrace();
        }
    }
}
