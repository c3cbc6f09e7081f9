/*
 * Sends an account with its verify code and waits up to 10 seconds on semaphore 1086; -201 reports
 * a timeout and -200 any exception.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class PairCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String account;
    private final String verifyCode;
    
    PairCommandTask(RemoteCommandClient client, String account, String verifyCode) {
        owner = client;
        this.account = account;
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.verifyCode(account, verifyCode), owner, owner.context);
            // A permit released before the wait starts is kept by the semaphore, so a fast reply
            // still counts.
            if(!owner.semaphores.get(1086).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1086, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1086, -200, null);
            exception.printStackTrace();
        }
    }
}
