// Stand-in of the host platform: base of the HR bill operation plug-ins (every event has a default body).
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public class HRCoreBaseBillOp extends AbstractOperationServicePlugIn {
}
