/*
 * Sends a security question query for an account and waits up to 10 seconds on semaphore 1081; no
 * permit in time yields -201.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class DeleteCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String account;
    
    DeleteCommandTask(RemoteCommandClient client, String account) {
        owner = client;
        this.account = account;
    }

    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.securityQuestion(account), owner, owner.context);
            if(!owner.semaphores.get(1081).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1081, -201, null);
            }
        } catch (Exception exception) {
            // Exceptions from building, sending or waiting all map to -200 with null data.
            owner.dispatchResult(1081, -200, null);
            exception.printStackTrace();
        }
    }
}
