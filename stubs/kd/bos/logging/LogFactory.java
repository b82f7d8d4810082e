// Stand-in of the host platform: makes loggers that hand on to java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new JulLog(Logger.getLogger(clazz.getName()));
    }

    private static class JulLog implements Log {

        private final Logger logger;

        JulLog(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void debug(String msg) {
            logger.fine(msg);
        }

        @Override
        public void info(String msg) {
            logger.info(msg);
        }

        @Override
        public void info(String format, Object... args) {
            log(Level.INFO, format, args);
        }

        @Override
        public void warn(String msg) {
            logger.warning(msg);
        }

        @Override
        public void error(String msg) {
            logger.severe(msg);
        }

        @Override
        public void error(Throwable t) {
            logger.log(Level.SEVERE, String.valueOf(t), t);
        }

        @Override
        public void error(String msg, Throwable t) {
            logger.log(Level.SEVERE, msg, t);
        }

        /** Fills the {} placeholders in order; a last argument that is a Throwable and has no placeholder is logged with its trace. */
        private void log(Level level, String format, Object[] args) {
            if (!logger.isLoggable(level)) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            int next = 0;
            int from = 0;
            int at;
            while (args != null && next < args.length && (at = format.indexOf("{}", from)) >= 0) {
                sb.append(format, from, at).append(args[next++]);
                from = at + 2;
            }
            sb.append(format.substring(from));
            Throwable t = args != null && next < args.length && args[args.length - 1] instanceof Throwable
                    ? (Throwable) args[args.length - 1] : null;
            logger.log(level, sb.toString(), t);
        }
    }
}
