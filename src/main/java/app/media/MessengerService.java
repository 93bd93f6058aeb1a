package app.media;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * A service that MessengerClient binds to. Clients register with 9991 and unregister with 9992,
 * both carrying their reply messenger; every other message is a command for the subclass.
 */
public abstract class MessengerService extends Service {

    public final ArrayList<Messenger> clients = new ArrayList<>();

    public final Messenger messenger = new Messenger(new IncomingHandler());

    public class IncomingHandler extends Handler {
        public IncomingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9991:
                    synchronized (clients) {
                        clients.add(msg.replyTo);
                    }
                    break;
                case 9992:
                    synchronized (clients) {
                        clients.remove(msg.replyTo);
                    }
                    break;
                default:
                    handleCommand(msg);
            }
        }
    }

    /**
     * One-time setup, run when the service is created.
     */
    public abstract void initialize();

    /**
     * Releases what initialize set up, run when the service is destroyed.
     */
    public abstract void teardown();

    /**
     * A client's command (any message but 9991/9992).
     */
    public abstract void handleCommand(Message msg);

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public void onDestroy() {
        teardown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Sends a copy of msg to every registered client; a client that is gone is dropped. Called
     * from the main thread and from timer threads.
     */
    public void sendToClients(Message msg) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                try {
                    clients.get(i).send(Message.obtain(msg));
                } catch (RemoteException e) {
                    clients.remove(i);
                }
            }
        }
    }
}
