// Stand-in of the host platform: the effective-date service of the history model (the open end date 2999-12-31), in memory.
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.hr.hbp.common.util.HRDateTimeUtils;

public class HisEffDateCommonService {

    private static final HisEffDateCommonService INSTANCE = new HisEffDateCommonService();

    public static HisEffDateCommonService getInstance() {
        return INSTANCE;
    }

    /**
     * The date that stands for an open end (2999-12-31), cut to the precision of the given format
     * ("yyyy-MM-dd" when none is given).
     */
    public Date getDate2999(SimpleDateFormat sdf) {
        SimpleDateFormat format = sdf == null ? new SimpleDateFormat("yyyy-MM-dd") : sdf;
        try {
            return format.parse(format.format(HRDateTimeUtils.getSysMaxDate()));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
