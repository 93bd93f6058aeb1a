package app.core.player.remote;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.AudioManager;

import java.lang.reflect.Method;

/**
 * Reaches android.media.RemoteControlClient (media buttons and the lock screen's player) through
 * reflection, so that a system without it still runs: then supported is false and every call
 * does nothing.
 */
public class RemoteControlWrapper {

    public static boolean supported;
    public static Class<?> clientClass;
    public static Method editMetadataMethod;
    public static Method setPlaybackStateMethod;

    static {
        try {
            clientClass = Class.forName("android.media.RemoteControlClient");
            editMetadataMethod = clientClass.getMethod("editMetadata", boolean.class);
            setPlaybackStateMethod = clientClass.getMethod("setPlaybackState", int.class);
            supported = true;
        } catch (Exception e) {
            supported = false;
        }
    }

    public Object remoteControlClient;

    /**
     * mediaButtonIntent is the broadcast the client sends when a media button is pressed.
     */
    public RemoteControlWrapper(PendingIntent mediaButtonIntent) {
        if (supported) {
            try {
                remoteControlClient = clientClass.getConstructor(PendingIntent.class).newInstance(mediaButtonIntent);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Hands the client to the system, which then shows it and routes media buttons to it.
     */
    public void register(AudioManager audioManager) {
        if (supported) {
            try {
                AudioManager.class.getMethod("registerRemoteControlClient", clientClass).invoke(audioManager, remoteControlClient);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void setPlaybackState(int state) {
        if (supported) {
            try {
                setPlaybackStateMethod.invoke(remoteControlClient, state);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Wraps the client's metadata editor (from editMetadataMethod). editorClass is where its
     * methods are looked up; null means the editor's own class. With no editor the calls do
     * nothing.
     */
    public class MetadataEditor {
        public Object editor;
        public Method putStringMethod;
        public Method putBitmapMethod;
        public Method applyMethod;

        public MetadataEditor(Object editor, Class<?> editorClass) {
            this.editor = editor;
            if (editorClass == null && editor != null) {
                editorClass = editor.getClass();
            }
            if (editorClass != null) {
                try {
                    putStringMethod = editorClass.getMethod("putString", int.class, String.class);
                    putBitmapMethod = editorClass.getMethod("putBitmap", int.class, Bitmap.class);
                    applyMethod = editorClass.getMethod("apply");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        public void putString(int key, String value) {
            if (editor != null) {
                try {
                    putStringMethod.invoke(editor, key, value);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
