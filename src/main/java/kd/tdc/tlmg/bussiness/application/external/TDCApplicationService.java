/*
 * Reads one employee's talent development records (interviews, reviews, nominations, performance,
 * reserve pools, tenures and job grade applications) for the talent file cards.
 */
package kd.tdc.tlmg.bussiness.application.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Six of the eight public readers go through query, which applies an employee filter and a date
 * range. Most of them then order rows with sort and flatten them with toMap.
 */
public class TDCApplicationService {
    /** 内部招聘记录，时间为毫秒数 */
    public List<Map<String, Object>> listInterviewRecord(long employeeId, Date startDate, Date endDate) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Interview records are bounded on operatetime, not applytime, and are returned in store
        // order.
        for (DynamicObject row : query("tdcs_interviewrecord", "id,position,filestatus,applytime,operatetime",
                employeeId, "operatetime", startDate, endDate)) {
            Map<String, Object> map = toMap(row, "id", "position", "filestatus");
            // Both times go out as epoch milliseconds, so callers receive longs rather than Dates.
            map.put("applytime", row.getDate("applytime").getTime());
            map.put("operatetime", row.getDate("operatetime").getTime());
            list.add(map);
        }
        return list;
    }

    /** 面试轮次，按面试时间排列 */
    public List<Map<String, Object>> listInterviewDetail(long recordId) {
        // Rounds are looked up by their record id alone, with no date bound.
        DynamicObject[] rounds = new HRBaseServiceHelper("tdcs_interviewround").query(
                "id,record,interviewtime,interviewtype,totalresult,interviewinfo",
                new QFilter[]{new QFilter("record", "=", recordId)});
        List<Map<String, Object>> list = new ArrayList<>();
        // Oldest interview first, so index 0 is the first round held.
        for (DynamicObject row : sort(rounds, "interviewtime", false)) {
            Object info = row.get("interviewinfo");
            Map<String, Object> map = new HashMap<>(4);
            map.put("interviewTime", row.get("interviewtime"));
            map.put("interviewType", row.get("interviewtype"));
            map.put("interviewTotalResult", row.get("totalresult"));
            // A collection in interviewinfo is copied into a new list, and a null becomes an empty
            // list, so the key always holds a list.
            map.put("interviewInfoList", info == null ? new ArrayList<>() : new ArrayList<Object>((Collection<?>) info));
            list.add(map);
        }
        return list;
    }

    /** 截至 endDate 完成的盘点记录 */
    public DynamicObject[] listInventoryRecord(long employeeId, Date endDate) {
        // With startDate null, only the upper bound on actfinishdate applies. Rows come back
        // unsorted, as an array.
        return query("tdcs_reviewrecord", "id,activityname,reviewtypename,actfinishdate,xdimname,ydimname,reviewposition",
                employeeId, "actfinishdate", null, endDate);
    }

    /** 任命提名记录，按提名日期由早到晚 */
    public List<Map<String, Object>> listNominateRecord(long employeeId, Date startDate, Date endDate) {
        DynamicObject[] rows = query("tdcs_appointnominate", "id,acompany,aadminorg,aposition,positiontype,"
                + "astandardposition,ajob,apostype,appointtype,nominateper,nominatedate,appointreason,appointstatus,"
                + "terminationidea", employeeId, "nominatedate", startDate, endDate);
        List<Map<String, Object>> list = new ArrayList<>();
        // Earliest nomination first.
        for (DynamicObject row : sort(rows, "nominatedate", false)) {
            // The _id keys carry the ids of their references, while the _name keys carry names,
            // e.g. acompany_name reads acompany.name.
            list.add(toMap(row, "acompany_name", "aadminorg_name", "aposition_name", "positiontype",
                    "astandardposition_name", "ajob_name", "apostype_name", "appointtype_id", "nominateper_id",
                    "nominatedate", "appointreason", "appointstatus", "terminationidea"));
        }
        return list;
    }

    /** 截至 endDate 的业绩记录，按考核期结束日期由近到远 */
    public List<DynamicObject> getPerformanceRecord(long employeeId, Date endDate) {
        // Newest period end first: a period ending one year later comes before one ending the year
        // before.
        return sort(query("tdcs_perfrecord", "id,schemename,activityname,cycletype,periodstartdate,periodenddate,"
                + "score,assessleveltext", employeeId, "periodenddate", null, endDate), "periodenddate", true);
    }

    /** 截至 endDate 的后备人才入库记录 */
    public DynamicObject[] getReserveTalentRecord(long employeeId, Date endDate) {
        // Bounded on intopooldate with no lower bound, and left unsorted.
        return query("tdcs_reservetalent", "id,talentpool,inpoolstatus,intopooltype,intopooldate,outofpooldate,"
                + "outofpooltype,inpooltime,currmatchdegree,targetcompetency", employeeId, "intopooldate", null, endDate);
    }

    /** 任职记录，按实际开始日期由近到远 */
    public List<Map<String, Object>> listTenureRecord(long employeeId, Date startDate, Date endDate) {
        DynamicObject[] rows = query("cadm_tenure", "id,company,adminorg,position,apositiontype,standardpost,job,"
                + "apostype,realstartdate,realenddate,tenurestatus", employeeId, "realstartdate", startDate, endDate);
        List<Map<String, Object>> list = new ArrayList<>();
        // Newest realstartdate first, so the latest tenure is at index 0.
        for (DynamicObject row : sort(rows, "realstartdate", true)) {
            list.add(toMap(row, "id", "company_name", "adminorg_name", "position_name", "apositiontype",
                    "standardpost_name", "job_name", "apostype_name", "realstartdate", "realenddate", "tenurestatus"));
        }
        return list;
    }

    /** 与某一参数的职务、职等、生效日期都相同的职级申请单 */
    public List<Map<String, Object>> queryApplyInfoByEmployeeId(long employeeId, List<Map<String, Object>> params) {
        // All applications of the employee are read with no date bound. Matching against params
        // happens in memory below.
        DynamicObject[] rows = new HRBaseServiceHelper("tjga_cerapply").query(
                "id,employee,applyjob,applygrade,enabledate,plan,applytype",
                new QFilter[]{new QFilter("employee", "=", employeeId)});
        List<Map<String, Object>> list = new ArrayList<>();
        for (DynamicObject row : rows) {
            // jobId and gradeId are boxed to Long in the comparison below, so a param's applyjob
            // and applygrade must be Long values to match; Integer or String ids never equal them.
            long jobId = row.getLong("applyjob.id");
            long gradeId = row.getLong("applygrade.id");
            Date enableDate = row.getDate("enabledate");
            // A row is kept when at least one param matches all three fields. enabledate compares
            // with Date.equals, so the times must agree to the millisecond.
            if (params.stream().anyMatch(p -> Objects.equals(p.get("applyjob"), jobId)
                    && Objects.equals(p.get("applygrade"), gradeId)
                    && Objects.equals(p.get("enabledate"), enableDate))) {
                Map<String, Object> map = new HashMap<>(8);
                map.put("applyBillId", row.getLong("id"));
                // Job and grade ids go out as strings, while applyBillId stays a long.
                map.put("jobId", String.valueOf(jobId));
                map.put("jobGradeId", String.valueOf(gradeId));
                map.put("enableDate", enableDate);
                map.put("jobName", row.get("applyjob.name"));
                map.put("planName", row.get("plan.name"));
                map.put("applyTypeName", row.get("applytype.name"));
                list.add(map);
            }
        }
        return list;
    }

    /** 员工在日期区间内的记录，无开始日期时只限结束日期 */
    private static DynamicObject[] query(String entity, String select, long employeeId, String dateProp,
                                         Date startDate, Date endDate) {
        // The employee filter comes first; the date filters use whichever property the caller
        // names.
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("employee", "=", employeeId));
        // Without a start date only the upper bound is added, as the inventory, performance and
        // reserve readers rely on.
        if (startDate != null) {
            filters.add(new QFilter(dateProp, ">=", startDate));
        }
        // Both bounds are inclusive, so a record dated exactly on startDate or endDate is
        // included.
        filters.add(new QFilter(dateProp, "<=", endDate));
        return new HRBaseServiceHelper(entity).query(select, filters.toArray(new QFilter[0]));
    }

    /** 按日期字段排序 */
    private static List<DynamicObject> sort(DynamicObject[] rows, String dateProp, boolean newestFirst) {
        // Natural Date order on the named property. Every row must carry that date, since a null
        // key cannot be compared.
        Comparator<DynamicObject> byDate = Comparator.comparing(row -> row.getDate(dateProp));
        // Sorting a copy leaves the caller's array in its original order.
        List<DynamicObject> list = new ArrayList<>(Arrays.asList(rows));
        // reversed flips the comparator, so newestFirst puts the latest date at index 0.
        list.sort(newestFirst ? byDate.reversed() : byDate);
        return list;
    }

    /** 键中的下划线对应属性路径中的点，如 acompany_name 取 acompany.name */
    private static Map<String, Object> toMap(DynamicObject row, String... keys) {
        // Each underscore becomes a dot, so a key cannot name a property whose own name holds an
        // underscore. For example, standardpost_name reads standardpost.name and is stored under
        // standardpost_name.
        Map<String, Object> map = new HashMap<>(16);
        for (String key : keys) {
            map.put(key, row.get(key.replace('_', '.')));
        }
        return map;
    }
}
