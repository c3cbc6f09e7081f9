/*
 * Sends a security answer for one account from a worker thread, then blocks up to 10 seconds for a
 * permit on semaphore 1082.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import com.utility.DeviceInfo3;

import newv.szy.params.CommandParams;

class CallbackCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String account;
    private final DeviceInfo3 answer;
    
    CallbackCommandTask(RemoteCommandClient client, String account, DeviceInfo3 answer) {
        owner = client;
        this.account = account;
        this.answer = answer;
    }
    
    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.securityAnswer(account, answer), owner, owner.context);
            // tryAcquire returns false after 10 s with no permit; the client then gets -201 with
            // null data.
            if(!owner.semaphores.get(1082).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1082, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1082, -200, null);
            exception.printStackTrace();
        }
    }
}
