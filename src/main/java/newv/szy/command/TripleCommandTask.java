/*
 * Sends a registration with account, verify code and password, then waits up to 10 seconds on
 * semaphore 1078.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class TripleCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String account;
    private final String verifyCode;
    private final String password;
    
    TripleCommandTask(RemoteCommandClient client, String account, String verifyCode, String password) {
        owner = client;
        this.account = account;
        this.verifyCode = verifyCode;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.register(account, verifyCode, password), owner, owner.context);
            // Only a false return from tryAcquire, after the full 10 s, leads to -201.
            if(!owner.semaphores.get(1078).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1078, -201, null);
            }
        } catch (Exception exception) {
            // An exception from the send or from the semaphore lookup reports -200 and prints the
            // stack trace.
            owner.dispatchResult(1078, -200, null);
            exception.printStackTrace();
        }
    }
}
