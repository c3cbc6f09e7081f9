/*
 * Sends a password change for an account and waits up to 10 seconds on semaphore 1083; a missed
 * wait is dispatched as -201.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class TextCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String account;
    private final String newPassword;

    TextCommandTask(RemoteCommandClient client, String account, String newPassword) {
        owner = client;
        this.account = account;
        this.newPassword = newPassword;
    }
    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.changePassword(account, newPassword), owner, owner.context);
            // A successful wait dispatches nothing from this task.
            if(!owner.semaphores.get(1083).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1083, -201, null);
            }
        } catch (Exception exception) {
            // -200 covers exceptions from CommandParams, CommandSender and the wait alike.
            owner.dispatchResult(1083, -200, null);
            exception.printStackTrace();
        }    
    }
}
