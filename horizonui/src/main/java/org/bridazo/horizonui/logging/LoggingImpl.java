/*
 * Holds a logger's name and debug flag for subclasses, which do the writing in error, warn and
 * info; parse() formats their messages, and the stack trace helpers log through error().
 */
package org.bridazo.horizonui.logging;

import java.io.PrintStream;
import java.util.IllegalFormatException;

/**
 * Logger base: messages are formatted with String.format, and debug output only appears when the
 * logger was made with debug on.
 */
public abstract class LoggingImpl {

    private final String loggerName;
    private final boolean debug;

    protected LoggingImpl(String loggerName, boolean debug) {
        this.loggerName = loggerName;
        this.debug = debug;
    }

    public abstract void error(String logMessage, Object... logArguments);

    public abstract void warn(String logMessage, Object... logArguments);

    public abstract void info(String logMessage, Object... logArguments);

    /**
     * A message without arguments, or one that does not format, is returned as it is.
     */
    protected String parse(String logMessage, Object... logArguments) {
        // A null or empty argument array skips formatting, so a lone % in a plain message is kept
        // as written.
        if (logArguments == null || logArguments.length == 0) return logMessage;
        try {
            return String.format(logMessage, logArguments);
        } catch (IllegalFormatException e) {
            // Example: "%d items" with the argument "x" throws, and the template is returned
            // unformatted.
            return logMessage;
        }
    }

    public void debugError(Throwable error) {
        // Not forced, so nothing is printed unless debug is on.
        printStackTrace(error, false, "[DEBUG]", loggerName, System.err);
    }

    /**
     * Logs the error with its context and prints its stack trace to the stream; unless forced, only
     * in debug mode.
     */
    public void printStackTrace(Throwable error, boolean force, String prefix, String context, PrintStream stream) {
        if (!force && !debug) return;
        // The line goes through the subclass's error() before the trace, so the context is logged
        // even when the stream goes somewhere else.
        error("%s %s: %s", prefix, context, error);
        error.printStackTrace(stream);
    }

    public void printStackTrace(Throwable error, String prefix, String context) {
        printStackTrace(error, true, prefix, context, System.err);
    }
}
