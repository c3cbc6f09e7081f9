/*
 * Sends a device info query for one device id and waits up to 10 seconds on semaphore 1085; a
 * timeout gives -201, an exception -200.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class ValueCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String deviceId;
    
    ValueCommandTask(RemoteCommandClient client, String deviceId) {
        owner = client;
        this.deviceId = deviceId;
    }
    
    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.deviceInfo(deviceId), owner, owner.context);
            // The semaphore is put under 1085 by sendDeviceInfoQuery before this thread starts.
            if(!owner.semaphores.get(1085).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1085, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1085, -200, null);
            exception.printStackTrace();
        }
    } 
}
