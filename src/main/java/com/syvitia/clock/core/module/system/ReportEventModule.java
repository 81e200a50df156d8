/*
 * Stores report events in the system database through ReportEventInfoDao and resends them in the
 * background through IggAgent. initReportEvent selects either the rows in report state 0 or every
 * row, sets them all to state 1, saves them, and then sends each one as a TagReReportEvent.
 */
package com.syvitia.clock.core.module.system;

import com.syvitia.clock.core.agent.TagReReportEvent;
import com.syvitia.clock.core.dao.ReportEventInfoDao;
import com.syvitia.clock.core.dao.model.ReportEventInfo;
import com.syvitia.clock.core.module.BaseModule;
import com.syvitia.clock.core.thread.AsyncResultCallable;
import com.syvitia.libs.agent.IggAgent;

import java.util.List;

import bolts.Task;

import org.greenrobot.greendao.query.QueryBuilder;

public class ReportEventModule extends BaseModule {
    private final String TAG = ReportEventModule.class.getSimpleName();


    private ReportEventInfoDao getReportEventInfoDao() {
        // Depends on the db module having opened its session; the DAO is looked up again on each
        // call.
        return mImCore.getDbModule().getDaoSessionSys().getReportEventInfoDao();
    }

    public void insertReportEventInfo(ReportEventInfo info) {
        if (info == null) {
            return;
        }
        // Uses insertOrReplace, so a row whose key already exists overwrites the stored one; null
        // is ignored.
        getReportEventInfoDao().insertOrReplace(info);
    }

    public void insertReportEventInfo(List<ReportEventInfo> list) {
        if (list != null && list.size() > 0) {
            getReportEventInfoDao().insertOrReplaceInTx(list);
        }
    }

    public void deleteReportEventInfo(long id) {
        getReportEventInfoDao().deleteByKey(id);
    }

    public List<ReportEventInfo> getAllReportEventInfoList(int reportState) {
        QueryBuilder<ReportEventInfo> query = getReportEventInfoDao().queryBuilder();
        // A negative reportState drops the filter and returns every row.
        if (reportState >= 0) {
            query.where(ReportEventInfoDao.Properties.ReportState.eq(reportState));
        }
        return query.build().list();
    }

    public void initReportEvent(final boolean isReportAll) {
        Task.callInBackground(new AsyncResultCallable<Integer, Integer>() {
            @Override
            protected Integer runBackground(Integer arg) {
                List<ReportEventInfo> reportList = null;
                if (isReportAll) {
                    reportList = getAllReportEventInfoList(-1);
                } else {
                    reportList = getAllReportEventInfoList(0);
                }
                // All selected rows are marked 1 and saved in one transaction before any event is
                // sent, so a send that throws leaves its row at 1; such rows are picked up again
                // only by a call with isReportAll true.
                if (reportList != null && reportList.size() > 0) {
                    for (int i = 0; i<reportList.size(); i++) {
                        reportList.get(i).setReportState(1);
                    }
                    insertReportEventInfo(reportList);

                    for (int i = 0; i < reportList.size(); i++) {
                        try {
                            TagReReportEvent event= new TagReReportEvent(reportList.get(i).getEventContent(),reportList.get(i).getReportId());
                            IggAgent.getInstance().onEvent(event);
                        } catch (Exception e) {
                            // An event that fails to build or send is skipped, so the rest of the
                            // batch still goes out.
                            continue;
                        }
                    }
                }
                return 0;
            }
        });
    }
}
