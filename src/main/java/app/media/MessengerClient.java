/*
 * Client side of a Messenger link to a bound service. On connect, serviceConnection stores the
 * service's Messenger and sends it replyMessenger. Replies then arrive in IncomingHandler, which
 * forwards them to the caller's handler. sendMessage forwards only while bound and connected,
 * unbind sends one more message before unbinding, and stop also stops the service.
 */
package app.media;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class MessengerClient {

    /**
     * Field initialisers run before this body, so serviceConnection and replyMessenger already
     * exist when bind is called here. If the service is not running, the client stays unbound
     * until bind is called.
     */
    public MessengerClient(Context context, Class<? extends MessengerService> clazz, Handler handler) {
        this.context = context;
        this.serviceClass = clazz;
        this.handler = handler;
        if (isServiceRunning()) {
            bind();
        }
        sInstance = this;
    }

    /**
     * bound turns true as soon as bindService is called, before onServiceConnected fills
     * serviceMessenger, so being bound does not yet mean messages can be sent.
     */
    public final void bind() {
        Intent intent = new Intent(context, serviceClass);        // Create intent to bind to MessengerService
        context.bindService(
                intent,
                serviceConnection,                     // ServiceConnection to connect Activity and Service
                Context.BIND_AUTO_CREATE);             // start service if it is not running
        bound = true;
    }

    /**
     * A RemoteException while sending is swallowed so that unbindService still runs.
     */
    public final void unbind() {
        if (bound) {
            if (serviceMessenger != null) {
                // sent to the service on unbind, carrying the reply messenger
                Message msg = Message.obtain(null, 9992);
                msg.replyTo = replyMessenger;
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }

            if (context != null)
                context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Reads the client's handler field on every message, so a handler assigned later still
     * receives them; while it is null, messages are dropped.
     */
    @SuppressLint("HandlerLeak")
    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }

    public final boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the message without notice until the client is bound and connected; a RemoteException
     * from send goes to the caller.
     */
    public void sendMessage(Message msg) throws RemoteException {
        if (bound && serviceMessenger != null) {
            serviceMessenger.send(msg);
        }
    }

    public void stop() {
        unbind();
        if (context != null)
            context.stopService(new Intent(context, serviceClass));
    }

    public Context context;
    public Class<? extends MessengerService> serviceClass;
    public boolean bound = false;
    public Messenger serviceMessenger = null;
    public Handler handler = null;
    /**
     * IncomingHandler is built without a Looper argument, so it runs on the looper of the thread
     * that creates the client.
     */
    public final Messenger replyMessenger = new Messenger(new IncomingHandler());   // Create messenger for incoming messages

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            try {
                // sent to the service on connect, carrying the reply messenger
                Message msg = Message.obtain(null, 9991);
                msg.replyTo = replyMessenger;                                         // Set reception messenger
                serviceMessenger.send(msg);                                               // Send the message
            } catch (RemoteException e) {
            }
        }

        // bound stays true here, so sendMessage drops messages until the connection returns.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    /**
     * Points to the most recently constructed client.
     */
    public static MessengerClient sInstance;
}
