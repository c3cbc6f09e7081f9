/*
 * Nine request methods each map to one numeric command id and one task class: each registers a
 * fresh zero-permit semaphore under its id, then starts a new thread running the matching task,
 * which sends the command and reports -201 or -200 through dispatchResult on timeout or exception.
 */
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

    public void sendDeviceInfoQuery(String deviceId) {
        // Registering before start means the task finds its semaphore; zero permits make
        // tryAcquire wait for a release.
        semaphores.put(1085, new Semaphore(0));
        new Thread(new ValueCommandTask(this, deviceId)).start();
    }

    public void sendSecurityAnswer(String account, DeviceInfo3 answer) {
        semaphores.put(1082, new Semaphore(0));
        new Thread(new CallbackCommandTask(this, account, answer)).start();
    }

    public void sendVerifyCode(String account, String verifyCode) {
        semaphores.put(1086, new Semaphore(0));
        new Thread(new PairCommandTask(this, account, verifyCode)).start();
    }

    public void sendRegister(String account, String verifyCode, String password) {
        semaphores.put(1078, new Semaphore(0));
        new Thread(new TripleCommandTask(this, account, verifyCode, password)).start();
    }

    /**
     * The list is handed to the task as is, so changes the caller makes before the thread reads it
     * are seen by the task.
     */
    public void sendDetection(LinkedList<String> deviceIds) {
        semaphores.put(1084, new Semaphore(0));
        new Thread(new DetectionTask(this, deviceIds)).start();
    }

    public void sendQueryCommand(String account) {
        semaphores.put(1076, new Semaphore(0));
        new Thread(new QueryCommandTask(this, account)).start();
    }

    public void sendNewPassword(String account, String newPassword) {
        semaphores.put(1083, new Semaphore(0));
        new Thread(new TextCommandTask(this, account, newPassword)).start();
    }

    public void sendCodeRequest(String account) {
        semaphores.put(1077, new Semaphore(0));
        new Thread(new ConfigCommandTask(this, account)).start();
    }

    /**
     * The question query uses id 1081 and runs in DeleteCommandTask.
     */
    public void sendQuestionQuery(String account) {
        semaphores.put(1081, new Semaphore(0));
        new Thread(new DeleteCommandTask(this, account)).start();
    }

}
