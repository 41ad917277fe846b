package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * HR self-service (huawei.w3.hr): service=HrPortalEss / HrPortalEss_uat, resource
 * mobile/portal/{section}[?...], answers the signed-in employee's own record; service=hrportal /
 * hrportal_1, resource resource/employeeresource/{section}/{employee}[/...][?lang=], answers an
 * employee's record to that employee and to those on their chain of managers, above or below
 * (else error 1003). The records
 * are the data file's "hr" section: people by employee number, each with its manager and its
 * "ess" and "resource" sections; a section the data lacks answers an empty record. Without a
 * session the answer is the login-expired error 1000.
 */
final class HrHandler implements StubServer.Feature {

    private final ServerData data;

    HrHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedIn(call);
        if (session == null) {
            call.error(1000, "Your login has expired. Please sign in again.");
            return;
        }
        String self = ClockHandler.employeeNumber(session.user);
        // the resource carries its own '?': mobile/portal/pbc/getpfc?pageSize=20
        String raw = call.exchange.getRequestURI().getRawQuery();
        String resource = raw.substring(raw.indexOf('&') + 1);
        int q = resource.indexOf('?');
        if (q >= 0) {
            resource = resource.substring(0, q);
        }
        if (resource.startsWith("mobile/portal/")) {
            String section = resource.substring("mobile/portal/".length());
            data.count("hr.ess." + section);
            call.json(record(self, "ess", section));
            return;
        }
        String[] path = resource.split("/"); // resource, employeeresource, section, employee[, page]
        if (path.length < 4 || !"employeeresource".equals(path[1])) {
            call.error(1404, "No such HR resource: " + resource);
            return;
        }
        String section = path[2];
        // the app names no one ("null") for some of the signed-in employee's own sections
        String employee = "null".equals(path[3]) ? self : path[3];
        data.count("hr.resource." + section);
        if (person(employee) == null) {
            call.error(1404, "No employee " + employee + ".");
        } else if (!employee.equals(self) && !manages(self, employee) && !manages(employee, self)) {
            call.error(1003, "You may not view the records of employee " + employee + ".");
        } else {
            call.json(record(employee, "resource", section));
        }
    }

    private JSONObject person(String employee) {
        JSONObject hr = data.seed.getJSONObject("hr");
        JSONObject people = hr == null ? null : hr.getJSONObject("people");
        return people == null ? null : people.getJSONObject(employee);
    }

    /** Is the manager above the employee on the chain of managers? */
    private boolean manages(String manager, String employee) {
        JSONObject person = person(employee);
        for (int depth = 0; person != null && depth < 20; depth++) {
            String above = person.getString("manager");
            if (manager.equals(above)) {
                return true;
            }
            person = above == null ? null : person(above);
        }
        return false;
    }

    private JSONObject record(String employee, String kind, String section) {
        JSONObject person = person(employee);
        JSONObject sections = person == null ? null : person.getJSONObject(kind);
        JSONObject record = sections == null ? null : sections.getJSONObject(section);
        return record == null ? new JSONObject() : record;
    }
}
