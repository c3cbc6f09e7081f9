package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class ConfigCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String command;
    
    ConfigCommandTask(RemoteCommandClient gnuClient, String s) {
        owner = gnuClient;
        command = s;
    }
    
    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.userStatus(command), owner, owner.context);
            if(!owner.semaphores.get(1077).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1077, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1077, -200, null);
            exception.printStackTrace();
        }
    }
}
