package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class TextCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String command;
    private final String secondArg;

    TextCommandTask(RemoteCommandClient gnuClient, String s, String s1) {
        owner = gnuClient;
        command = s;
        secondArg = s1;
    }
    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.changePassword(command, secondArg), owner, owner.context);
            if(!owner.semaphores.get(1083).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1083, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1083, -200, null);
            exception.printStackTrace();
        }    
    }
}
