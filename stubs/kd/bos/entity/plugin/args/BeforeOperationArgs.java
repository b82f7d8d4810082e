// Stand-in of the host platform: argument of beforeExecuteOperationTransaction.
package kd.bos.entity.plugin.args;

public class BeforeOperationArgs {
}
