/*
 * Routes logging calls to a Log4j logger looked up by the given name. Each of error, warn and info
 * runs the message and its arguments through the inherited parse, then passes the single finished
 * string to Log4j at the matching level.
 */
package org.bridazo.horizonui.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApacheLogger extends LoggingImpl {

    private final Logger logInstance;

    public ApacheLogger(String loggerName, boolean debug) {
        super(loggerName, debug);
        logInstance = LogManager.getLogger(loggerName);
    }

    public ApacheLogger(String loggerName) {
        this(loggerName, false);
    }

    public Logger getLogInstance() {
        return logInstance;
    }

    @Override
    public void error(String logMessage, Object... logArguments) {
        getLogInstance().error(parse(logMessage, logArguments));
    }

    @Override
    public void warn(String logMessage, Object... logArguments) {
        getLogInstance().warn(parse(logMessage, logArguments));
    }

    @Override
    public void info(String logMessage, Object... logArguments) {
        getLogInstance().info(parse(logMessage, logArguments));
    }
}
