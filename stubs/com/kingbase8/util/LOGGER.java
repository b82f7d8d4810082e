// Stand-in of the database driver's class com.kingbase8.util.LOGGER: a static logger handed on to java.util.logging.
package com.kingbase8.util;

import java.util.logging.Logger;

public class LOGGER {

    private static final Logger LOG = Logger.getLogger("com.kingbase8");

    public static void debug(String msg) {
        LOG.fine(msg);
    }
}
