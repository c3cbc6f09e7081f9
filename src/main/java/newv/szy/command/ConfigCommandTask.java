/*
 * Sends a code request for an account, then waits up to 10 seconds on semaphore 1077 for a permit.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class ConfigCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String account;
    
    ConfigCommandTask(RemoteCommandClient client, String account) {
        owner = client;
        this.account = account;
    }
    
    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.codeRequest(account), owner, owner.context);
            if(!owner.semaphores.get(1077).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1077, -201, null);
            }
        } catch (Exception exception) {
            // If no semaphore is registered under 1077, the null lookup throws and is reported
            // here as -200.
            owner.dispatchResult(1077, -200, null);
            exception.printStackTrace();
        }
    }
}
