// Stand-in of the host platform: an operation of a form as the metadata declares it.
package kd.bos.entity;

import java.util.List;

public class OperationMeta {

    private final String type;
    private final List<String> plugins;

    public OperationMeta(String type, List<String> plugins) {
        this.type = type;
        this.plugins = plugins;
    }

    /** The operation type: save, delete, audit, enable, disable, discard or donothing. */
    public String getType() {
        return type;
    }

    /** The plug-in class names, in the order they run. */
    public List<String> getPlugins() {
        return plugins;
    }
}
