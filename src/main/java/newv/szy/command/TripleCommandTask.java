package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class TripleCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String command;
    private final String secondArg;
    private final String thirdArg;
    
    TripleCommandTask(RemoteCommandClient gnuClient, String s, String s1, String s2) {
        owner = gnuClient;
        command = s;
        secondArg = s1;
        thirdArg = s2;
    }

    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.loginParams(command, secondArg, thirdArg), owner, owner.context);
            if(!owner.semaphores.get(1078).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1078, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1078, -200, null);
            exception.printStackTrace();
        }
    }
}
