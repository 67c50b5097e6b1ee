package app.util.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A logging facade that forwards every call to all planted {@link Tree} instances.
 */

public final class Logger {
    private static final Tree[] EMPTY_TREES = new Tree[0];

    private static final List<Tree> TREES = new ArrayList<>();

    /**
     * This is a snapshot that readers iterate without locking. plant replaces it whole under the
     * TREES lock, so a log call never sees a partly updated list.
     */
    static volatile Tree[] TREE_ARRAY = EMPTY_TREES;

    /**
     * Fans each call out to every planted tree. It has no output of its own, so its log method
     * must never be reached.
     */
    private static final Tree ROOT = new Tree() {
        @Override
        public void e(String message, Object... args) {
            for (Tree tree : TREE_ARRAY) {
                tree.e(message, args);
            }
        }

        @Override
        public void w(String message, Object... args) {
            for (Tree tree : TREE_ARRAY) {
                tree.w(message, args);
            }
        }

        @Override
        public void i(String message, Object... args) {
            for (Tree tree : TREE_ARRAY) {
                tree.i(message, args);
            }
        }

        @Override
        public void d(String message, Object... args) {
            for (Tree tree : TREE_ARRAY) {
                tree.d(message, args);
            }
        }

        @Override
        public void d(Throwable t) {
            for (Tree tree : TREE_ARRAY) {
                tree.d(t);
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }
    };

    /** Log a debug message with optional format args. */
    public static void debug(String message, Object... args) {
        ROOT.d(message, args);
    }

    /** Log an error message with optional format args. */
    public static void error(String message, Object... args) {
        ROOT.e(message, args);
    }

    /** Log a warning message with optional format args. */
    public static void warn(String message, Object... args) {
        ROOT.w(message, args);
    }

    /** Log an info message with optional format args. */
    public static void info(String message, Object... args) {
        ROOT.i(message, args);
    }

    /** Log a debug (stack trace only) **/
    public static void logThrowable(Throwable t) {
        ROOT.d(t);
    }

    /** Add a new logging tree. */
    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // Planting ROOT would make every call recurse into itself.
        if (tree == ROOT) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (TREES) {
            TREES.add(tree);
            TREE_ARRAY = TREES.toArray(new Tree[TREES.size()]);
        }
    }

    /** A facade for handling logging calls. Install instances via {@link #plant}. */
    public static abstract class Tree {
        /**
         * Per-thread tag. consumeTag clears it after reading, so a tag applies to a single log
         * call on that thread.
         */
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        /** Return the tag for the current log call. */
        String consumeTag() {
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
            }
            return tag;
        }

        /** Log an error message with optional format args. */
        public void e(String message, Object... args) {
            logInternal(Log.ERROR, null, message, args);
        }

        /** Log a warning message with optional format args. */
        public void w(String message, Object... args) {
            logInternal(Log.WARN, null, message, args);
        }

        /** Log an info message with optional format args. */
        public void i(String message, Object... args) {
            logInternal(Log.INFO, null, message, args);
        }

        /** Stack traces, anyone? */
        private String stackTraceToString(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        /** Log a debug message with optional format args. */
        public void d(String message, Object... args) {
            logInternal(Log.DEBUG, null, message, args);
        }

        /** Log a throwable's stack trace at debug priority. */
        public void d(Throwable t) {
            // The null message makes the output the stack trace alone.
            logInternal(Log.DEBUG, t, null);
        }

        /**
         * Determine whether the log priority should be logged.
         *
         * @param priority Log level. See {@link Log} for the different values.
         * @return {@code true} if the priority is loggable, false otherwise.
         */

        @Deprecated
        protected boolean isLoggable(int priority) {
            return true;
        }

        /**
         * Defaults to the one-argument check, which accepts every priority. Subclasses override
         * this to filter.
         */
        protected boolean isLoggable(String tag, int priority) {
            return isLoggable(priority);
        }

        /** Emit a log message. */
        private void logInternal(int priority, Throwable t, String message, Object... args) {
            String tag = consumeTag();
            if (!isLoggable(tag, priority)) {
                return;
            }
            // An empty message counts as null. With no throwable, the call is dropped silently.
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return; // Swallow message if it's null and there's no throwable.
                }
                message = stackTraceToString(t);
            } else {
                // Formatting happens only when args are given, so "100%" with no args is logged as
                // written.
                if (args.length > 0) {
                    message = String.format(message, args);
                }
                if (t != null) {
                    // The trace goes on the lines after the message.
                    message += "\n" + stackTraceToString(t);
                }
            }
            // tag is null unless one was set for this thread.
            log(priority, tag, message, t);
        }

        /**
         * Write a log message to its destination. Called for all level-specific methods.
         *
         * @param priority Log level. See {@link Log} for the different values.
         * @param tag      Explicit tag. May be {@code null}.
         * @param message  Formatted log message.
         * @param t        Accompanying exceptions. May be {@code null}.
         */
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
