/*
 * Serves the Times calls from memory. handle takes the path from the first call resource or query
 * key that begins with "rest/", returns at once when signedInOrExpired gives no session, parses
 * the params field as JSON, and dispatches while holding the handler's lock, which the
 * synchronized test readers state and feedback also take. Cards sit in one map keyed by account,
 * "|" and the week's Monday, are made by card() when the seed, a save or a copy first needs one,
 * and keep their items keyed by sub-project id. The approver calls rebuild their lists on every
 * call by scanning all cards for state-1 items whose approver matches the caller, ignoring case.
 * Systems, projects, sub-projects and tasks are found by linear scans of the seed, and card, item
 * and row ids come from one counter whose first id is 5001.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Times (part 003): RESTServlet?service=times&rest/{timeCard|project|wbs}/... with the request as
 * JSON in the form field "params" (meapPrivilege: GET meapParams). Keeps each user's weekly time
 * cards (one item per sub-project, each with its WBS rows of Monday..Sunday hours) and moves items
 * through draft (0), submitted (1), approved (2) and rejected (3); a submitted item is in its
 * approver's pending list until approved or rejected. Seeded from the "times" section of the data
 * file (systems, projects with sub-projects and approvers, WBS tasks, vacation, permitted users,
 * cards given as weeksAgo).
 */
public final class TimesHandler implements StubServer.Feature {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] DAYS = {"monTime", "tueTime", "wenTime", "thuTime", "friTime", "satTime", "sunTime"};

    /** A user's card of one week. */
    static final class Card {
        final String id;
        final String account;
        final LocalDate start;
        String systemId;
        LocalDateTime lastUpdate = LocalDateTime.now();
        final Map<String, Item> items = new LinkedHashMap<>();

        Card(String id, String account, LocalDate start, String systemId) {
            this.id = id;
            this.account = account;
            this.start = start;
            this.systemId = systemId;
        }
    }

    /** One sub-project's hours in a card. */
    static final class Item {
        final String proId;
        final String subProjectId;
        String approverId;
        int state;
        String comment = "";
        final List<Wbs> wbs = new ArrayList<>();

        Item(String proId, String subProjectId) {
            this.proId = proId;
            this.subProjectId = subProjectId;
        }

        double total() {
            double sum = 0;
            for (Wbs w : wbs) {
                for (double h : w.hours) {
                    sum += h;
                }
            }
            return sum;
        }
    }

    static final class Wbs {
        final String id;
        String taskId;
        String remark = "";
        final double[] hours = new double[7];

        Wbs(String id) {
            this.id = id;
        }
    }

    private final ServerData data;
    private final JSONObject seed;
    private final AtomicInteger ids = new AtomicInteger(5000);
    /** Cards by account|weekStart. */
    final Map<String, Card> cards = new LinkedHashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();

    TimesHandler(ServerData data) {
        this.data = data;
        JSONObject times = data.seed.getJSONObject("times");
        this.seed = times == null ? new JSONObject() : times;
        data.features.put(TimesHandler.class, this);
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        for (Object o : array(seed, "timeCards")) {
            JSONObject c = (JSONObject) o;
            Card card = card(c.getString("account"), monday.minusWeeks(c.getIntValue("weeksAgo")), c.getString("systemID"));
            for (Object i : array(c, "items")) {
                JSONObject it = (JSONObject) i;
                Item item = new Item(next(), it.getString("subProjectID"));
                item.approverId = it.getString("approverID");
                item.state = it.getIntValue("state");
                for (Object w : array(it, "wbsList")) {
                    JSONObject jw = (JSONObject) w;
                    Wbs wbs = new Wbs(next());
                    wbs.taskId = jw.getString("taskID");
                    JSONArray hours = jw.getJSONArray("hours");
                    for (int d = 0; d < 7 && d < hours.size(); d++) {
                        wbs.hours[d] = hours.getDoubleValue(d);
                    }
                    item.wbs.add(wbs);
                }
                card.items.put(item.subProjectId, item);
            }
        }
    }

    @Override
    public void handle(Call call) throws IOException {
        String resource = resource(call);
        data.count("times");
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        JSONObject p;
        try {
            String params = call.param("params");
            p = params == null || params.isEmpty() ? new JSONObject() : JSON.parseObject(params);
        } catch (RuntimeException e) {
            call.error(2001, "The request parameters are not valid JSON.");
            return;
        }
        String me = session.account();
        synchronized (this) {
            switch (resource) {
                case "rest/timeCard/meapPrivilege": privilege(call, me); break;
                case "rest/timeCard/mobileClaimSystem": systems(call); break;
                case "rest/timeCard/defaultSystem": defaultSystem(call); break;
                case "rest/timeCard/claimWeek": claimWeeks(call); break;
                case "rest/timeCard/list": list(call, me, p); break;
                case "rest/timeCard/timeCardPro": timeCardPro(call, me, p); break;
                case "rest/timeCard/saveTimeCardPro": save(call, me, p); break;
                case "rest/timeCard/delTimeCardPro": delete(call, me, p); break;
                case "rest/timeCard/copyFromLastWeek": copyFromLastWeek(call, me, p); break;
                case "rest/timeCard/submitTimeCard": submit(call, me, p); break;
                case "rest/timeCard/recallTimeCard": recall(call, me, p); break;
                case "rest/timeCard/queryApprovers": approvers(call, p); break;
                case "rest/timeCard/getpendingapprovetimecardlist": pending(call, me, p); break;
                case "rest/timeCard/allapplyfilterinfolist": filters(call, me, p); break;
                case "rest/timeCard/allapplyprojectlist": pendingProjects(call, me); break;
                case "rest/timeCard/pendingApprovalTimeCardPro": pendingDetail(call, me, p); break;
                case "rest/timeCard/approvetimecardprolist": approve(call, me, p); break;
                case "rest/timeCard/rejecttimecardpro": reject(call, me, p); break;
                case "rest/timeCard/mobileFeedBack": feedback(call, me, p); break;
                case "rest/project/vacation": vacation(call, p); break;
                case "rest/project/queryTopProject": topProjects(call, p); break;
                case "rest/project/querySubProject": subProjects(call, p); break;
                case "rest/project/queryPrjByPrf": profileProjects(call, me, p); break;
                case "rest/wbs/queryWBSByPrjId": wbsOfProject(call, p); break;
                case "rest/wbs/queryWBSByPrf": wbsOfProfile(call, me, p); break;
                default: call.error(1404, "No such Times service: " + resource);
            }
        }
    }

    /** The resource behind service=times: a bare query part, or a key such as "rest/x?meapParams". */
    private static String resource(Call call) {
        for (String r : call.resources) {
            if (r.startsWith("rest/")) {
                return r.replaceFirst("\\?.*$", "");
            }
        }
        for (String key : call.query.keySet()) {
            if (key.startsWith("rest/")) {
                return key.replaceFirst("\\?.*$", "");
            }
        }
        return "";
    }

    // ---- permission, systems, weeks ----

    private void privilege(Call call, String me) throws IOException {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        boolean allowed = array(seed, "users").contains(me);
        answer.put("flag", allowed ? "1" : "0");
        answer.put("msg", allowed ? "" : seed.getString("forbiddenMsg"));
        call.json(answer);
    }

    private void systems(Call call) throws IOException {
        JSONArray list = new JSONArray();
        for (Object o : array(seed, "systems")) {
            list.add(o);
        }
        call.json(obj("systemList", list));
    }

    private void defaultSystem(Call call) throws IOException {
        JSONObject system = system(seed.getString("defaultSystem"));
        if (system == null) {
            call.error(2002, "No default claim system.");
            return;
        }
        JSONObject answer = obj("systemID", system.getString("systemID"));
        answer.put("systemName", system.getString("systemName"));
        call.json(answer);
    }

    /** The weeks open for claims: the current week (the default) and the weeks before it. */
    private void claimWeeks(Call call) throws IOException {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        JSONArray weeks = new JSONArray();
        for (int i = seed.getIntValue("claimWeeks") - 1; i >= 0; i--) {
            LocalDate start = monday.minusWeeks(i);
            JSONObject week = obj("startTime", DAY.format(start));
            week.put("endTime", DAY.format(start.plusDays(6)));
            week.put("isDefaultWeek", i == 0 ? "Y" : "N");
            weeks.add(week);
        }
        call.json(obj("workWeekList", weeks));
    }

    // ---- the claimant's card ----

    private void list(Call call, String me, JSONObject p) throws IOException {
        LocalDate start = date(p.getString("startTime"));
        if (start == null) {
            call.error(2003, "startTime is missing.");
            return;
        }
        Card card = cards.get(me + "|" + start);
        JSONObject answer = obj("timeCardID", card == null ? "" : card.id);
        answer.put("hasIcareCopy", 0);
        answer.put("startTime", DAY.format(start));
        answer.put("endTime", DAY.format(start.plusDays(6)));
        answer.put("lastUpdate", card == null ? "" : TIME.format(card.lastUpdate));
        Map<String, JSONObject> byProject = new LinkedHashMap<>();
        if (card != null) {
            for (Item item : card.items.values()) {
                JSONObject[] pair = subProject(item.subProjectId);
                JSONObject project = byProject.computeIfAbsent(pair[0].getString("projectID"), k -> {
                    JSONObject o = obj("projectID", pair[0].getString("projectID"));
                    o.put("projectCode", pair[0].getString("projectCode"));
                    o.put("projectName", pair[0].getString("projectName"));
                    o.put("subProjectList", new JSONArray());
                    return o;
                });
                JSONObject sub = subFields(pair[1]);
                sub.put("subProjectHours", String.valueOf(item.total()));
                sub.put("state", String.valueOf(item.state));
                sub.put("approverID", item.approverId);
                JSONArray wbsList = new JSONArray();
                for (Wbs w : item.wbs) {
                    JSONObject jw = obj("timeCardWBSID", w.id);
                    jw.put("taskID", w.taskId);
                    jw.put("isIcareFlag", 0);
                    for (int d = 0; d < 7; d++) {
                        jw.put(DAYS[d], String.valueOf(w.hours[d]));
                    }
                    wbsList.add(jw);
                }
                sub.put("wbsList", wbsList);
                project.getJSONArray("subProjectList").add(sub);
            }
        }
        answer.put("timeCardList", new JSONArray(new ArrayList<>(byProject.values())));
        call.json(answer);
    }

    private void timeCardPro(Call call, String me, JSONObject p) throws IOException {
        LocalDate start = date(p.getString("startTime"));
        String subId = p.getString("subProjectID");
        JSONObject[] pair = subProject(subId);
        if (start == null || pair == null) {
            call.error(2004, "Unknown sub-project or week.");
            return;
        }
        Card card = cards.get(me + "|" + start);
        Item item = card == null ? null : card.items.get(subId);
        JSONObject answer = obj("timeCardID", card == null ? "" : card.id);
        answer.put("collectLaborCost", 0);
        answer.putAll(projectFields(pair[0]));
        answer.putAll(subFields(pair[1]));
        answer.put("comment", item == null ? "" : item.comment);
        answer.put("timeCardItemState", item == null ? 0 : item.state);
        answer.put("iprjcatalog", 1);
        String approver = item != null && item.approverId != null ? item.approverId : defaultApprover(pair[0]);
        answer.put("approverID", approver);
        answer.put("approverWorkNo", approver);
        answer.put("approverName", name(approver));
        answer.put("isVocation", isVacation(subId) ? "Y" : "N");
        JSONArray list = new JSONArray();
        if (item != null) {
            for (Wbs w : item.wbs) {
                JSONObject task = task(w.taskId);
                JSONObject jw = obj("timeCardWbsID", w.id);
                jw.put("taskID", w.taskId);
                jw.put("taskCode", task == null ? "" : task.getString("taskCode"));
                jw.put("taskName", task == null ? "" : task.getString("taskDesc"));
                jw.put("remark", w.remark);
                jw.put("isIcareFlag", 0);
                for (int d = 0; d < 7; d++) {
                    jw.put(DAYS[d], w.hours[d]);
                }
                list.add(jw);
            }
        }
        answer.put("timeCardWbsList", list);
        call.json(answer);
    }

    /** Saves one sub-project's rows; refuses a sent-off item and a row's day outside 0..the day's limit. */
    private void save(Call call, String me, JSONObject p) throws IOException {
        LocalDate start = date(p.getString("startTime"));
        String subId = p.getString("subProjectID");
        if (start == null || subProject(subId) == null) {
            call.error(2004, "Unknown sub-project or week.");
            return;
        }
        Card card = card(me, start, p.getString("systemID"));
        Item existing = card.items.get(subId);
        if (existing != null && (existing.state == 1 || existing.state == 2)) {
            call.error(2101, "This time card has been submitted and cannot be changed.");
            return;
        }
        Item item = new Item(existing == null ? next() : existing.proId, subId);
        item.approverId = p.getString("approverID");
        item.state = 0;
        Set<String> deleted = new LinkedHashSet<>();
        for (Object o : array(p, "delWbsList")) {
            deleted.add(((JSONObject) o).getString("timeCardWBSID"));
        }
        for (Object o : array(p, "timeCardWbsList")) {
            JSONObject jw = (JSONObject) o;
            String id = jw.getString("timeCardWbsID");
            if (deleted.contains(id)) {
                continue;
            }
            Wbs w = new Wbs(id == null || id.isEmpty() || "null".equals(id) ? next() : id);
            w.taskId = jw.getString("taskID");
            w.remark = jw.getString("remark") == null ? "" : jw.getString("remark");
            for (int d = 0; d < 7; d++) {
                w.hours[d] = jw.getDoubleValue(DAYS[d]);
            }
            item.wbs.add(w);
        }
        double limit = seed.getDoubleValue("maxDayHours");
        for (Wbs w : item.wbs) {
            for (int d = 0; d < 7; d++) {
                if (w.hours[d] < 0 || w.hours[d] > limit) {
                    call.error(2102, "The hours of " + DAY.format(start.plusDays(d)) + " must lie between 0 and " + limit + ".");
                    return;
                }
            }
        }
        if (item.wbs.isEmpty()) {
            card.items.remove(subId);
        } else {
            card.items.put(subId, item);
        }
        card.lastUpdate = LocalDateTime.now();
        call.json(obj("returnMsg", "success"));
    }

    /** Deletes WBS rows by id; an item left without rows goes too. Sent-off rows stay. */
    private void delete(Call call, String me, JSONObject p) throws IOException {
        LocalDate start = date(p.getString("startTime"));
        Card card = start == null ? null : cards.get(me + "|" + start);
        if (card == null) {
            call.error(2005, "There is no time card for this week.");
            return;
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Object o : array(p, "wbsList")) {
            ids.add(((JSONObject) o).getString("timeCardWBSID"));
        }
        int removed = 0;
        for (Item item : new ArrayList<>(card.items.values())) {
            if (item.state == 1 || item.state == 2) {
                continue;
            }
            int before = item.wbs.size();
            item.wbs.removeIf(w -> ids.contains(w.id));
            removed += before - item.wbs.size();
            if (item.wbs.isEmpty()) {
                card.items.remove(item.subProjectId);
            }
        }
        if (removed == 0) {
            call.error(2006, "Nothing to delete.");
            return;
        }
        card.lastUpdate = LocalDateTime.now();
        call.json(obj("returnMsg", "success"));
    }

    private void copyFromLastWeek(Call call, String me, JSONObject p) throws IOException {
        LocalDate start = date(p.getString("startTime"));
        Card last = start == null ? null : cards.get(me + "|" + start.minusWeeks(1));
        if (last == null || last.items.isEmpty()) {
            call.json(obj("returnMsg", "Last week has no time card to copy."));
            return;
        }
        Card card = card(me, start, p.getString("systemID"));
        for (Item from : last.items.values()) {
            Item to = card.items.get(from.subProjectId);
            if (to != null && to.state != 0 && to.state != 3) {
                continue;
            }
            Item copy = new Item(to == null ? next() : to.proId, from.subProjectId);
            copy.approverId = from.approverId;
            for (Wbs w : from.wbs) {
                Wbs c = new Wbs(next());
                c.taskId = w.taskId;
                c.remark = w.remark;
                System.arraycopy(w.hours, 0, c.hours, 0, 7);
                copy.wbs.add(c);
            }
            card.items.put(copy.subProjectId, copy);
        }
        card.lastUpdate = LocalDateTime.now();
        call.json(obj("returnMsg", "success"));
    }

    /** Sends the draft or rejected items named in timeCardApproverList to their approvers. */
    private void submit(Call call, String me, JSONObject p) throws IOException {
        LocalDate start = date(p.getString("startTime"));
        Card card = start == null ? null : cards.get(me + "|" + start);
        if (card == null) {
            call.error(2005, "There is no time card for this week.");
            return;
        }
        int sent = 0;
        for (Object o : array(p, "timeCardApproverList")) {
            JSONObject entry = (JSONObject) o;
            Item item = card.items.get(entry.getString("subProjectID"));
            if (item == null || item.state == 1 || item.state == 2) {
                continue;
            }
            String approver = entry.getString("approverID");
            if (approver != null && !approver.isEmpty()) {
                item.approverId = approver;
            }
            if (item.approverId == null || data.user(item.approverId) == null) {
                call.error(2103, "Choose an approver for every project.");
                return;
            }
            item.state = 1;
            sent++;
        }
        if (sent == 0) {
            call.json(obj("returnMsg", "Nothing to submit."));
            return;
        }
        card.lastUpdate = LocalDateTime.now();
        call.json(obj("returnMsg", "success"));
    }

    /** Takes the week's submitted, not yet approved items back to draft. */
    private void recall(Call call, String me, JSONObject p) throws IOException {
        LocalDate start = date(p.getString("startTime"));
        Card card = start == null ? null : cards.get(me + "|" + start);
        int recalled = 0;
        if (card != null) {
            for (Item item : card.items.values()) {
                if (item.state == 1) {
                    item.state = 0;
                    recalled++;
                }
            }
        }
        call.json(obj("returnMsg", recalled > 0 ? "success" : "Nothing to recall."));
    }

    private void approvers(Call call, JSONObject p) throws IOException {
        JSONArray list = new JSONArray();
        for (Object o : array(p, "projectIDList")) {
            String id = ((JSONObject) o).getString("projectID");
            JSONObject project = project(id);
            if (project == null) {
                continue;
            }
            JSONObject entry = obj("projectID", Integer.parseInt(id));
            entry.put("prjApproverList", array(project, "approvers"));
            list.add(entry);
        }
        call.json(obj("approverList", list));
    }

    // ---- the approver's side ----

    /** Items submitted to this approver, filtered by week, project and applicant. */
    private List<Object[]> pendingFor(String me, String startTime, String projectId, String applicant) {
        List<Object[]> out = new ArrayList<>();
        for (Card card : cards.values()) {
            for (Item item : card.items.values()) {
                if (item.state != 1 || !me.equalsIgnoreCase(item.approverId)) {
                    continue;
                }
                JSONObject[] pair = subProject(item.subProjectId);
                if ((startTime != null && !startTime.equals(DAY.format(card.start)))
                        || (projectId != null && !projectId.equals(pair[0].getString("projectID")))
                        || (applicant != null && !applicant.equalsIgnoreCase(card.account))) {
                    continue;
                }
                out.add(new Object[] {card, item, pair});
            }
        }
        return out;
    }

    private void pending(Call call, String me, JSONObject p) throws IOException {
        List<Object[]> all = pendingFor(me, p.getString("startTime"), p.getString("projectID"), p.getString("applicantID"));
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
        int page = Math.max(p.getIntValue("pageIndex"), 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            Card card = (Card) all.get(i)[0];
            Item item = (Item) all.get(i)[1];
            JSONObject[] pair = (JSONObject[]) all.get(i)[2];
            JSONObject o = obj("timeCardProID", item.proId);
            o.put("starttime", DAY.format(card.start));
            o.put("endtime", DAY.format(card.start.plusDays(6)));
            o.put("subprojectID", pair[1].getString("subProjectID"));
            o.put("subprojectCode", pair[1].getString("subProjectCode"));
            o.put("subprojectName", pair[1].getString("subProjectName"));
            o.putAll(projectFields(pair[0]));
            o.put("employeeNum", card.account);
            o.put("employeeName", name(card.account));
            o.put("subProjectTotalHours", BigDecimal.valueOf(item.total()).stripTrailingZeros().toPlainString());
            list.add(o);
        }
        JSONObject answer = obj("timeCardList", list);
        answer.put("total", all.size());
        call.json(answer);
    }

    private void filters(Call call, String me, JSONObject p) throws IOException {
        Map<String, JSONObject> weeks = new LinkedHashMap<>();
        Map<String, JSONObject> projects = new LinkedHashMap<>();
        Map<String, JSONObject> applicants = new LinkedHashMap<>();
        for (Object[] row : pendingFor(me, p.getString("starttime"), p.getString("projectid"), p.getString("applicantid"))) {
            Card card = (Card) row[0];
            JSONObject project = ((JSONObject[]) row[2])[0];
            JSONObject week = obj("starttime", DAY.format(card.start));
            week.put("endtime", DAY.format(card.start.plusDays(6)));
            weeks.put(DAY.format(card.start), week);
            projects.put(project.getString("projectID"), lowerProject(project));
            JSONObject applicant = obj("applicantid", card.account);
            applicant.put("applicantname", name(card.account));
            applicants.put(card.account, applicant);
        }
        JSONObject answer = obj("weekList", new JSONArray(new ArrayList<>(weeks.values())));
        answer.put("projectlist", new JSONArray(new ArrayList<>(projects.values())));
        answer.put("applicantList", new JSONArray(new ArrayList<>(applicants.values())));
        call.json(answer);
    }

    private void pendingProjects(Call call, String me) throws IOException {
        Map<String, JSONObject> projects = new LinkedHashMap<>();
        for (Object[] row : pendingFor(me, null, null, null)) {
            JSONObject project = ((JSONObject[]) row[2])[0];
            projects.put(project.getString("projectID"), lowerProject(project));
        }
        call.json(obj("projectlist", new JSONArray(new ArrayList<>(projects.values()))));
    }

    private Object[] pendingItem(String me, String proId) {
        for (Object[] row : pendingFor(me, null, null, null)) {
            if (((Item) row[1]).proId.equals(proId)) {
                return row;
            }
        }
        return null;
    }

    private void pendingDetail(Call call, String me, JSONObject p) throws IOException {
        Object[] row = pendingItem(me, p.getString("timeCardProID"));
        if (row == null) {
            call.error(2201, "This time card is no longer waiting for your approval.");
            return;
        }
        Card card = (Card) row[0];
        Item item = (Item) row[1];
        JSONObject[] pair = (JSONObject[]) row[2];
        JSONObject answer = obj("timeCardProID", item.proId);
        answer.putAll(projectFields(pair[0]));
        answer.putAll(subFields(pair[1]));
        answer.put("applicantID", card.account);
        answer.put("applicantWorkNo", card.account);
        answer.put("applicantName", name(card.account));
        double all = 0;
        for (Item other : card.items.values()) {
            all += other.total();
        }
        answer.put("percentInTotal", String.valueOf(all == 0 ? 0 : item.total() * 100 / all));
        JSONArray list = new JSONArray();
        for (Wbs w : item.wbs) {
            JSONObject task = task(w.taskId);
            JSONObject jw = obj("timeCardWbsID", w.id);
            jw.put("taskid", w.taskId);
            jw.put("taskcode", task == null ? "" : task.getString("taskCode"));
            jw.put("taskname", task == null ? "" : task.getString("taskDesc"));
            jw.put("remark", w.remark);
            for (int d = 0; d < 7; d++) {
                jw.put(DAYS[d].toLowerCase(), w.hours[d]);
            }
            list.add(jw);
        }
        answer.put("timeCardWbsList", list);
        call.json(answer);
    }

    private void approve(Call call, String me, JSONObject p) throws IOException {
        int done = 0;
        for (Object o : array(p, "timeCardApproveList")) {
            JSONObject entry = (JSONObject) o;
            Object[] row = pendingItem(me, entry.getString("timeCardProID"));
            if (row != null) {
                Item item = (Item) row[1];
                item.state = 2;
                item.comment = entry.getString("comment") == null ? "" : entry.getString("comment");
                done++;
            }
        }
        call.json(obj("returnMsg", done > 0 ? "success" : "No time card was waiting for your approval."));
    }

    private void reject(Call call, String me, JSONObject p) throws IOException {
        Object[] row = pendingItem(me, p.getString("timeCardProID"));
        if (row == null) {
            call.json(obj("returnMsg", "This time card is no longer waiting for your approval."));
            return;
        }
        Item item = (Item) row[1];
        item.state = 3;
        item.comment = p.getString("comment") == null ? "" : p.getString("comment");
        call.json(obj("returnMsg", "success"));
    }

    private void feedback(Call call, String me, JSONObject p) throws IOException {
        String text = p.getString("feedBack");
        if (text == null || text.trim().isEmpty()) {
            call.json(obj("returnMsg", "The feedback is empty."));
            return;
        }
        JSONObject entry = obj("account", me);
        entry.put("feedBack", text);
        feedback.add(entry);
        call.json(obj("returnMsg", "success"));
    }

    // ---- projects and WBS ----

    private void vacation(Call call, JSONObject p) throws IOException {
        JSONObject system = system(p.getString("systemID"));
        JSONObject vacation = seed.getJSONObject("vacation");
        if (system == null || !"Y".equals(system.getString("hasVocation")) || vacation == null) {
            call.error(2301, "This claim system has no vacation project.");
            return;
        }
        JSONObject[] pair = subProject(vacation.getString("subProjectID"));
        JSONObject task = task(vacation.getString("taskID"));
        JSONObject answer = projectFields(pair[0]);
        answer.put("subprojectID", pair[1].getString("subProjectID"));
        answer.put("subProjectCode", pair[1].getString("subProjectCode"));
        answer.put("subProjectName", pair[1].getString("subProjectName"));
        String approver = defaultApprover(pair[0]);
        answer.put("approverID", approver);
        answer.put("approverName", name(approver));
        answer.put("taskID", task.getString("taskID"));
        answer.put("taskCode", task.getString("taskCode"));
        answer.put("taskName", task.getString("taskDesc"));
        call.json(answer);
    }

    private void topProjects(Call call, JSONObject p) throws IOException {
        List<Object> hits = new ArrayList<>();
        for (Object o : array(seed, "projects")) {
            JSONObject project = (JSONObject) o;
            if (inSystem(project, p.getString("systemID"))
                    && matches(p.getString("queryCondition"), project.getString("projectCode"), project.getString("projectName"))) {
                JSONObject item = projectFields(project);
                item.put("level", "1");
                item.put("leafFlag", array(project, "subProjects").isEmpty() ? "Y" : "N");
                item.put("initFlag", "Y");
                hits.add(item);
            }
        }
        paged(call, p, "projectList", hits);
    }

    private void subProjects(Call call, JSONObject p) throws IOException {
        JSONObject project = project(p.getString("projectID"));
        if (project == null) {
            call.error(2302, "Unknown project.");
            return;
        }
        List<Object> hits = new ArrayList<>();
        for (Object o : array(project, "subProjects")) {
            JSONObject sub = (JSONObject) o;
            if (matches(p.getString("queryCondition"), sub.getString("subProjectCode"), sub.getString("subProjectName"))) {
                JSONObject item = subFields(sub);
                item.put("level", "2");
                item.put("leafFlag", "Y");
                hits.add(item);
            }
        }
        paged(call, p, "subProjectList", hits);
    }

    /** The user's own projects: the sub-projects of the profile and of the user's cards. */
    private void profileProjects(Call call, String me, JSONObject p) throws IOException {
        Set<String> subIds = new LinkedHashSet<>();
        JSONObject profiles = seed.getJSONObject("profiles");
        if (profiles != null && profiles.getJSONArray(me) != null) {
            subIds.addAll(profiles.getJSONArray(me).toJavaList(String.class));
        }
        for (Card card : cards.values()) {
            if (card.account.equals(me)) {
                subIds.addAll(card.items.keySet());
            }
        }
        List<Object> hits = new ArrayList<>();
        for (String id : subIds) {
            JSONObject[] pair = subProject(id);
            if (pair != null && inSystem(pair[0], p.getString("systemID")) && !isVacation(id)) {
                JSONObject item = projectFields(pair[0]);
                item.putAll(subFields(pair[1]));
                hits.add(item);
            }
        }
        paged(call, p, "projectList", hits);
    }

    private void wbsOfProject(Call call, JSONObject p) throws IOException {
        String subId = p.getString("subProjectID");
        JSONArray list = new JSONArray();
        for (Object o : array(seed, "wbs")) {
            JSONObject task = (JSONObject) o;
            if (array(task, "subProjects").contains(subId)
                    && matches(p.getString("queryCondition"), task.getString("taskCode"), task.getString("taskDesc"))) {
                JSONObject out = new JSONObject(new LinkedHashMap<>(task));
                out.remove("subProjects");
                list.add(out);
            }
        }
        call.json(obj("wbsList", list));
    }

    /** The tasks the user has already booked on the sub-project. */
    private void wbsOfProfile(Call call, String me, JSONObject p) throws IOException {
        String subId = p.getString("subProjectID");
        Set<String> taskIds = new LinkedHashSet<>();
        for (Card card : cards.values()) {
            Item item = card.account.equals(me) ? card.items.get(subId) : null;
            if (item != null) {
                for (Wbs w : item.wbs) {
                    taskIds.add(w.taskId);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (String id : taskIds) {
            JSONObject task = task(id);
            if (task != null) {
                JSONObject out = new JSONObject(new LinkedHashMap<>(task));
                out.remove("subProjects");
                list.add(out);
            }
        }
        call.json(obj("wbsList", list));
    }

    private void paged(Call call, JSONObject p, String key, List<Object> hits) throws IOException {
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
        int page = Math.max(p.getIntValue("curPage"), 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            list.add(hits.get(i));
        }
        JSONObject answer = obj("total", hits.size());
        answer.put(key, list);
        call.json(answer);
    }

    // ---- lookups ----

    private Card card(String account, LocalDate start, String systemId) {
        return cards.computeIfAbsent(account + "|" + start, k -> new Card(next(), account, start,
                systemId == null ? seed.getString("defaultSystem") : systemId));
    }

    private String next() {
        return String.valueOf(ids.incrementAndGet());
    }

    private JSONObject system(String id) {
        for (Object o : array(seed, "systems")) {
            if (((JSONObject) o).getString("systemID").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject project(String id) {
        for (Object o : array(seed, "projects")) {
            if (((JSONObject) o).getString("projectID").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** {project, subProject} of a sub-project id, or null. */
    private JSONObject[] subProject(String id) {
        for (Object o : array(seed, "projects")) {
            for (Object s : array((JSONObject) o, "subProjects")) {
                if (((JSONObject) s).getString("subProjectID").equals(id)) {
                    return new JSONObject[] {(JSONObject) o, (JSONObject) s};
                }
            }
        }
        return null;
    }

    private JSONObject task(String id) {
        for (Object o : array(seed, "wbs")) {
            JSONObject task = (JSONObject) o;
            if (task.getString("taskID").equals(id)) {
                return task;
            }
            for (Object s : array(task, "subWbsList")) {
                if (((JSONObject) s).getString("taskID").equals(id)) {
                    return (JSONObject) s;
                }
            }
        }
        return null;
    }

    private boolean isVacation(String subId) {
        JSONObject vacation = seed.getJSONObject("vacation");
        return vacation != null && subId != null && subId.equals(vacation.getString("subProjectID"));
    }

    private static boolean inSystem(JSONObject project, String systemId) {
        return systemId == null || systemId.isEmpty() || systemId.equals(project.getString("systemID"));
    }

    private static boolean matches(String query, String code, String name) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        String q = query.trim().toLowerCase();
        return code.toLowerCase().contains(q) || name.toLowerCase().contains(q);
    }

    private String defaultApprover(JSONObject project) {
        for (Object o : array(project, "approvers")) {
            if ("Y".equals(((JSONObject) o).getString("isDefault"))) {
                return ((JSONObject) o).getString("approverID");
            }
        }
        return "";
    }

    private String name(String account) {
        JSONObject user = data.user(account);
        return user == null ? "" : user.getString("userNameEN");
    }

    private static JSONObject projectFields(JSONObject project) {
        JSONObject o = obj("projectID", project.getString("projectID"));
        o.put("projectCode", project.getString("projectCode"));
        o.put("projectName", project.getString("projectName"));
        return o;
    }

    private static JSONObject lowerProject(JSONObject project) {
        JSONObject o = obj("projectid", project.getString("projectID"));
        o.put("projectcode", project.getString("projectCode"));
        o.put("projectname", project.getString("projectName"));
        return o;
    }

    private static JSONObject subFields(JSONObject sub) {
        JSONObject o = obj("subProjectID", sub.getString("subProjectID"));
        o.put("subProjectCode", sub.getString("subProjectCode"));
        o.put("subProjectName", sub.getString("subProjectName"));
        return o;
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put(key, value);
        return o;
    }

    // ---- read by tests ----

    /** The state of an account's item of a sub-project in the week starting on the Monday, or -1. */
    public synchronized int state(String account, LocalDate monday, String subProjectId) {
        Card card = cards.get(account + "|" + monday);
        Item item = card == null ? null : card.items.get(subProjectId);
        return item == null ? -1 : item.state;
    }

    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }
}
