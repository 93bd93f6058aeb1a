/*
 * Static helpers for argument, state, null and index checks, each throwing the matching runtime
 * exception. Alongside them are a lenient %s formatter that builds the index messages, hash
 * mixing, Supplier memoizing, and thread and security-provider utilities. Element-index checks
 * (checkIndex, checkIndexInRange) require the index to be below the upper bound, while position
 * checks (checkPositionIndex, checkPositionIndexes) also accept an index equal to size.
 * runOnMainThread depends on MainThread's thread and handler.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.security.ProviderInstaller;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.Serializable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

public class Checks {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentMessage(boolean expression,
                                     Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Accepts start through length minus one; for example start 2 and length 5 accept 2, 3 and 4
     * and reject 5. The exception carries no message.
     */
    public static int checkIndexInRange(int index, int start, int length) {
        if(index < start || index >= length) {
            throw new IndexOutOfBoundsException();
        }

        return index;
    }

    @EnsuresNonNull("#1")
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
    /**
     * Returns at once; the outcome of installing or updating the provider is reported to a
     * ProviderInstallCallback.
     */
    public static void installSecurityProvider(Context context) {
        ProviderInstaller.installIfNeededAsync(context, new ProviderInstallCallback());
    }

    public static void executeOnPool(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * On the main thread the runnable finishes before this returns; from any other thread it is
     * only queued on the main looper, so callers cannot rely on its having run.
     */
    public static void runOnMainThread(Runnable runnable) {
        boolean isMainThread = Thread.currentThread() == MainThread.mainThread;
        if (isMainThread)
            runnable.run();
        else {
            MainThread.mainHandler.post(runnable);
        }
    }


    /**
     * Both multiplications run in long and are cast back to int, which keeps the same low 32 bits
     * that int overflow would.
     */
    public static int hashInt(int h) {
        // scrambles the bits in the manner of MurmurHash3's mixing step
        return (int) (Integer.rotateLeft((int) (h * -862048943L), 15) * 461845907L);
    }

    /**
     * For example index 3 with size 3 throws "index (3) must be less than size (3)". A negative
     * size is reported only when the index is not negative, and then as IllegalArgumentException.
     */
    public static int checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = format("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ")
                        .append(size)
                        .toString());
            } else {  // index >= size
                message = format("%s (%s) must be less than size (%s)", new Object[]{
                        "index", index, size
                });
            }
            throw new IndexOutOfBoundsException(message);
        }
        return index;
    }

    /**
     * null hashes as 0, and hashInt(0) is 0 because every step maps 0 to 0.
     */
    public static int hashOf(@NullableDecl Object object) { return hashInt((object == null) ? 0 : object.hashCode()); }

    /**
     * Adds element hashes with int overflow wrapping and null counted as 0, so the sum does not
     * depend on iteration order, as java.util.Set requires of hashCode.
     */
    public static int hashSet(Set<?> set) {
        int sum = 0;
        for (Object o : set) {
            sum += (o != null ? o.hashCode() : 0);
        }
        return sum;
    }

    /**
     * Guava runs the delegate at most once, on the first get, and returns that same value
     * afterwards.
     */
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        // Already memoizing delegates are returned as is, so wrapping never nests.
        return Suppliers.memoize(delegate);
    }

    /**
     * Its callers here use it only after a bound has failed, which is why the last branch can take
     * the index to be above size. For example end index 7 and size 5 give "end index (7) must not
     * be greater than size (5)".
     */
    public static String formatIndexMessage(int index, int size,
                                             @NullableDecl String message) {
        if (index < 0) {
            return format("%s (%s) must not be negative", message, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ")
                    .append(size)
                    .toString());
        } else {  // index > size
            return format("%s (%s) must not be greater than size (%s)", message, index, size);
        }
    }

    /**
     * Each %s takes the next argument; leftover placeholders stay literal, and leftover arguments
     * follow in brackets, so format("a %s b", 1, 2) gives "a 1 b [2]". The args array is
     * overwritten in place with the converted strings.
     */
    public static String format(
            @NullableDecl String template,
            @NullableDecl Object... args) {
        // turn every argument into a string, tolerating a failing toString()
        for (int argIndex = 0; argIndex < args.length; argIndex++) {
            Object arg = args[argIndex];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + '@'
                            + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING,
                            "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for " + objectToString, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[argIndex] = arg;
        }

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder =
                new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }


    /**
     * Accepts 0 <= start <= end <= size and reports the first broken rule: start outside 0..size,
     * then end outside 0..size, else end before start. For example start 4, end 2 and size 5 give
     * "end index (2) must not be less than start index (4)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(
                    start < 0 || start > size
                            ? formatIndexMessage(start, size, "start index")
                            : (end < 0 || end > size
                            ? formatIndexMessage(end, size, "end index")
                            : format("end index (%s) must not be less than start index (%s)",
                            end,
                            start)));
        }
    }

    /**
     * The same reference, both null included, counts as equal; otherwise a.equals(b) decides, and
     * a null a never equals a non-null b.
     */
    public static boolean equal(@NullableDecl Object a, @NullableDecl Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Position indexes may equal size: size 5 accepts 0 through 5.
     */
    public static int checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(formatIndexMessage(index, size, "index"));
        }
        return index;
    }

    public static void checkStateMessage(boolean expression, @NullableDecl Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
