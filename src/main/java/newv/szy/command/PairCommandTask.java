package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class PairCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String command;
    private final String secondArg;
    
    PairCommandTask(RemoteCommandClient gnuClient, String s, String s1) {
        owner = gnuClient;
        command = s;
        secondArg = s1;
    }

    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.verifyCode(command, secondArg), owner, owner.context);
            if(!owner.semaphores.get(1086).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1086, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1086, -200, null);
            exception.printStackTrace();
        }
    }
}
