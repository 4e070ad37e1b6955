/* Stand-in of the platform for building and testing this library; not the platform. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    public Log(Logger logger) {
        this.logger = logger;
    }

    public void error(Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
    }
}
