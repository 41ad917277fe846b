/*
 * Runs two kinds of server-side search over the shared XmppConnection and turns the ReportedData
 * rows into entity lists. User search asks the "search." plus service-name service for its form
 * and ticks whichever of Username, Name and Email it offers. It then marks each resulting XmppUser
 * as a friend or not against the reloaded roster. Node search sends a PubsubSearchRequest to
 * "search.pubsub." plus the service name, by an id list or by a name with paging. Each node is
 * marked subscribed when a current subscription matches it. Both parsers read only the columns the
 * data declares and return null when the search yielded no data.
 */
package huawei.w3.xmpp.core;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.core.pubsub.search.PubsubSearchRequest;
import huawei.w3.xmpp.entity.XmppNode;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.page.XmppPage;
import huawei.w3.xmpp.util.StringUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.pubsub.Subscription;
import org.jivesoftware.smackx.pubsub.packet.SyncPacketSend;
import org.jivesoftware.smackx.search.UserSearchManager;

/**
 * 搜索
 * @catalog 搜索
 */
public class XmppSearch {

    /** 用户搜索服务名称前缀 */
    private final String userSearchServiceNamePrefix = "search.";
    /** 群组搜索服务名称前缀 */
    private final String pubsubSearchServiceNamePrefix = "search.pubsub.";

    /**
     * 用户搜索
     * @param userKeys 搜索内容
     * @return XmppUser搜索列表
     * @throws XMPPException XMPP异常
     */
    public List<XmppUser> searchUser(String userKeys) throws XMPPException {
        // Stays null when doSearchUser returns null, that is when there is no search manager or no
        // service name.
        List<XmppUser> xmppUserList = null;
        ReportedData data = this.doSearchUser(userKeys);
        if (data != null) {
            Roster roster = XmppConnection.getInstance().getRoster();
            if (roster != null)
                roster.reload();

            xmppUserList = new ArrayList<XmppUser>();
            List<String> columns = this.getReportedDataColumns(data);
            Iterator<ReportedData.Row> rows = data.getRows();

            while (rows.hasNext()) {
                ReportedData.Row row = rows.next();
                XmppUser tempXmppUser = new XmppUser();

                Iterator<?> jid = row.getValues("jid");
                Iterator<?> userName = row.getValues("Username");
                Iterator<?> nickName = row.getValues("Name");
                Iterator<?> email = row.getValues("Email");

                // A field is set only when the data declares its column and the row has a value;
                // only the first value is used.
                if (columns.contains("jid") && jid != null && jid.hasNext()) {
                    tempXmppUser.setJid(row.getValues("jid").next().toString());
                }
                if (columns.contains("Username") && userName != null && userName.hasNext()) {
                    tempXmppUser.setAccount(row.getValues("Username").next().toString());
                }
                if (columns.contains("Name") && nickName != null && nickName.hasNext()) {
                    tempXmppUser.setName(row.getValues("Name").next().toString());
                }
                if (columns.contains("Email") && email != null && email.hasNext()) {
                    tempXmppUser.setEmail(row.getValues("Email").next().toString());
                }

                // When the Username column gave nothing, the account is derived from the JID
                // instead.
                if (tempXmppUser.getAccount() == null && tempXmppUser.getJid() != null)
                    tempXmppUser.setAccount(XmppUtil.format2Account(tempXmppUser.getJid()));

                // A user counts as a friend when a roster entry exists and its type is not remove.
                // Users without a JID, or searched with no roster, keep XmppUser's default flag.
                if (tempXmppUser.getJid() != null && roster != null)
                    tempXmppUser.setIsFriend(roster.getEntry(tempXmppUser.getJid()) != null && !RosterPacket.ItemType.remove.equals(roster.getEntry(tempXmppUser.getJid()).getType()));

                xmppUserList.add(tempXmppUser);
            }
        }
        return xmppUserList;
    }

    /**
     * 执行用户搜索
     * @param jid 搜索关键字（用户名|姓名|邮件）
     * @return ReportedData搜索结果
     * @throws XMPPException XMPP异常
     */
    public ReportedData doSearchUser(String jid) throws XMPPException {
        ReportedData data = null;
        UserSearchManager search = XmppConnection.getInstance().getUserSearchManager();
        // Both a search manager and a service name are required. For example, service name
        // "example.com" targets "search.example.com".
        if (null != search && !StringUtil.isEmpty(XmppConnection.getInstance().getServiceName())) {
            String searchServiceName = userSearchServiceNamePrefix + XmppConnection.getInstance().getServiceName();
            Form searchForm = search.getSearchForm(searchServiceName);
            Form answerForm = searchForm.createAnswerForm();
            String[] getSearch = new String[] { "Username", "Name", "Email" };
            for (String str : getSearch) {
                // Only fields the server form actually offers are set to true, so a form lacking
                // one of them is still answered.
                if (answerForm.getField(str) != null)
                    answerForm.setAnswer(str, true);
            }
            // The keyword goes into the form's "search" field and is matched against the ticked
            // fields.
            answerForm.setAnswer("search", jid);
            data = search.getSearchResults(answerForm, searchServiceName);
        }
        return data;
    }

    /**
     * 按ID搜索群组
     * @param groupIds 群组ID列表
     * @return XmppGroup列表
     * @throws XMPPException XMPP异常
     */
    public List<XmppNode> searchNode(List<String> groupIds) throws XMPPException {
        PubsubSearchRequest request = new PubsubSearchRequest();
        request.setIds(groupIds);

        ReportedData data = this.doSearchNode(request);
        List<XmppNode> xmppGroups = this.parseNodeReportedData(data);
        return xmppGroups;
    }

    /**
     * 搜索群组
     * @param nodeName 群组名称
     * @param xmppPage 分页对象
     * @return XmppGroup列表
     * @throws XMPPException XMPP异常
     */
    public List<XmppNode> searchNode(String nodeName, XmppPage xmppPage) throws XMPPException {
        // A null or empty name is replaced by "%", so a name is always sent.
        nodeName = StringUtil.isEmpty(nodeName) ? "%" : nodeName;
        PubsubSearchRequest request = new PubsubSearchRequest();
        request.setName(nodeName);
        request.setXmppPage(xmppPage);

        ReportedData data = this.doSearchNode(request);
        List<XmppNode> xmppGroups = this.parseNodeReportedData(data);
        return xmppGroups;
    }

    /**
     * Fetches the subscriptions once per parse and checks every row against them. Null data gives
     * a null list.
     */
    private List<XmppNode> parseNodeReportedData(ReportedData reportedData) throws XMPPException {
        List<XmppNode> xmppGroups = null;
        if (reportedData != null) {
            List<Subscription> subscriptions = null;
            PubSubManager psm = XmppConnection.getInstance().getPubSubManager();
            if (psm != null) {
                subscriptions = psm.getSubscriptions();
            }
            xmppGroups = new ArrayList<XmppNode>();
            List<String> columns = this.getReportedDataColumns(reportedData);
            Iterator<ReportedData.Row> rows = reportedData.getRows();

            while (rows.hasNext()) {
                ReportedData.Row row = rows.next();
                XmppNode tempxmppNode = new XmppNode();

                Iterator<?> node = row.getValues("node");
                Iterator<?> name = row.getValues("name");
                Iterator<?> desc = row.getValues("desc");

                if (columns.contains("node") && node != null && node.hasNext()) {
                    tempxmppNode.setId(row.getValues("node").next().toString());
                }
                if (columns.contains("name") && name != null && name.hasNext()) {
                    tempxmppNode.setName(row.getValues("name").next().toString());
                }
                if (columns.contains("desc") && desc != null && desc.hasNext()) {
                    tempxmppNode.setDescription(row.getValues("desc").next().toString());
                }

                xmppGroups.add(tempxmppNode);
                // Without a PubSubManager, every node keeps the default subscribed flag.
                if (subscriptions == null)
                    continue;
                // 当前资源订阅了该群组时标记为已订阅
                for (Subscription sub : subscriptions) {
                    // A subscription counts only when its node matches and its JID ends with the
                    // configured resource name, so subscriptions held by other resources of the
                    // account are ignored.
                    if (tempxmppNode.getId().equals(sub.getNode()) && sub.getJid() != null
                            && sub.getJid().endsWith(XmppConfig.DEFAULT.getResourceName())) {
                        tempxmppNode.setIsSubscribed(true);
                        break;
                    }
                }
            }
        }
        return xmppGroups;

    }

    /**
     * 执行群组搜索
     * @param request 群组搜索请求
     * @return ReportedData搜索结果
     * @throws XMPPException XMPP异常
     */
    public ReportedData doSearchNode(PubsubSearchRequest request) throws XMPPException {
        ReportedData data = null;
        // Returns null without a service name. Otherwise the request is addressed to the pubsub
        // search service from the connection's full user JID.
        if (StringUtil.isEmpty(XmppConnection.getInstance().getServiceName()))
            return null;

        String searchServiceName = pubsubSearchServiceNamePrefix + XmppConnection.getInstance().getServiceName();
        request.setTo(searchServiceName);
        request.setFrom(XmppConnection.getInstance().getConnection().getUser());
        // Blocks until the server replies to this request; the data form is then read from that
        // reply.
        Packet reply = SyncPacketSend.getReply(XmppConnection.getInstance().getConnection(), request);
        data = ReportedData.getReportedDataFrom(reply);

        return data;

    }

    private List<String> getReportedDataColumns(ReportedData reportedData) {
        // Collects the declared column variables in order, logging each one at debug level, so the
        // row parsers can check a column exists before reading it.
        List<String> columns = new ArrayList<String>();
        Iterator<ReportedData.Column> its = reportedData.getColumns();

        while (its.hasNext()) {
            String variable = its.next().getVariable();
            LogTools.d(this.getClass().getName(), "column: " + variable);
            columns.add(variable);
        }
        return columns;
    }

}
