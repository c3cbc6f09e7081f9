/*
 * Sends an account status query and waits up to 10 seconds on semaphore 1076 for a permit.
 */
package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class QueryCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String account;

    QueryCommandTask(RemoteCommandClient client, String account) {
        owner = client;
        this.account = account;
    }
    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.accountStatus(account), owner, owner.context);
            if(!owner.semaphores.get(1076).tryAcquire(10L, TimeUnit.SECONDS)){
                owner.dispatchResult(1076, -201, null);
            }
        } catch (Exception exception) {
            // Exception path: the result goes out as -200 with no data, and the stack trace is
            // printed.
            owner.dispatchResult(1076, -200, null);
            exception.printStackTrace();
        }
    }
}
