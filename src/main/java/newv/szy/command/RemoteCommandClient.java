package newv.szy.command;

import android.app.Activity;

import com.utility.DeviceInfo3;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;

/**
 * Sends each command on its own thread; the semaphore registered under the
 * command id lets the task detect a timeout.
 */
public class RemoteCommandClient extends BaseCommandClient {

    public RemoteCommandClient(Activity activity) {
        super(activity);
    }

    public void sendValueCommand(String hisId) {
        semaphores.put(1085, new Semaphore(0));
        new Thread(new ValueCommandTask(this, hisId)).start();
    }

    public void sendCallbackCommand(String his, DeviceInfo3 callback) {
        semaphores.put(1082, new Semaphore(0));
        new Thread(new CallbackCommandTask(this, his, callback)).start();
    }

    public void sendPairCommand(String str, String str1) {
        semaphores.put(1086, new Semaphore(0));
        new Thread(new PairCommandTask(this, str, str1)).start();
    }

    public void sendTripleCommand(String his, String password, String sid) {
        semaphores.put(1078, new Semaphore(0));
        new Thread(new TripleCommandTask(this, his, password, sid)).start();
    }

    public void sendDetection(LinkedList<String> commandlist) {
        semaphores.put(1084, new Semaphore(0));
        new Thread(new DetectionTask(this, commandlist)).start();
    }

    public void sendQueryCommand(String account) {
        semaphores.put(1076, new Semaphore(0));
        new Thread(new QueryCommandTask(this, account)).start();
    }

    public void sendTextCommand(String password, String the_new) {
        semaphores.put(1083, new Semaphore(0));
        new Thread(new TextCommandTask(this, password, the_new)).start();
    }

    public void sendConfigCommand(String account) {
        semaphores.put(1077, new Semaphore(0));
        new Thread(new ConfigCommandTask(this, account)).start();
    }

    public void sendDeleteCommand(String account) {
        semaphores.put(1081, new Semaphore(0));
        new Thread(new DeleteCommandTask(this, account)).start();
    }

}
