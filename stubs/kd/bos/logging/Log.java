// Stand-in of the host platform: a logger ({} placeholders), handed on to java.util.logging.
package kd.bos.logging;

public interface Log {

    void debug(String msg);

    void info(String msg);

    void info(String format, Object... args);

    void warn(String msg);

    void error(String msg);

    void error(Throwable t);

    void error(String msg, Throwable t);
}
