package newv.szy.command;

import java.util.concurrent.TimeUnit;

import newv.szy.params.CommandParams;

class DeleteCommandTask implements Runnable{
    final RemoteCommandClient owner;
    private final String command;
    
    DeleteCommandTask(RemoteCommandClient gnuClient, String s) {
        owner = gnuClient;
        command = s;
    }

    @Override
    public void run() {
        try {
            CommandSender.send(CommandParams.userDetail(command), owner, owner.context);
            if(!owner.semaphores.get(1081).tryAcquire(10L,TimeUnit.SECONDS)){
                owner.dispatchResult(1081, -201, null);
            }
        } catch (Exception exception) {
            owner.dispatchResult(1081, -200, null);
            exception.printStackTrace();
        }
    }
}
