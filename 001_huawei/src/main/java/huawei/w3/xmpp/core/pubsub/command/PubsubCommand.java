/*
 * Sends a node command as a submitted data form and turns the reply's data form back into an
 * XmppCommand. sendCommandForm does not use this instance's own extensions: it builds the form
 * from the non-null properties of its argument, wraps it in a new PubsubCommand of type SET and
 * waits synchronously for the reply. getCommandResult then copies the reply's fields into a fresh
 * XmppCommand. The nested Provider is the parsing side. It rebuilds a PubsubCommand from incoming
 * XML by keeping every data-form child as an extension, so the form can later be found through
 * getExtension.
 */
package huawei.w3.xmpp.core.pubsub.command;

import huawei.w3.xmpp.entity.XmppCommand;

import java.util.Iterator;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.SyncPacketSend;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.DataForm;
import org.xmlpull.v1.XmlPullParser;

/***************************************************************************
 * 执行节点管理命令
 * 
 ***************************************************************************/
public class PubsubCommand extends IQ {
    /**
     * Namespace of the command wrapper element; as a mutable public static, changing it alters
     * every command serialized afterwards.
     */
    public static String NAMESPACE_HW_PUBSUB_COMMAND = "http://www.huawei.com/it/pubsub#command";

    @Override
    public String getChildElementXML() {
        // Wraps whatever extensions were added (here, the submit form) in the command element;
        // with no extensions the element is empty.
        String originXml = "<command xmlns=\"" + NAMESPACE_HW_PUBSUB_COMMAND + "\">";
        originXml += getExtensionsXML();
        originXml += "</command>";
        return originXml;
    }
    
    /**
     * 同步发送命令表单,等待服务端返回并解析结果
     */
    public XmppCommand sendCommandForm(Connection connection,
            XmppCommand xmppCommand) throws XMPPException {

        // Only properties that are non-null on the input get a field, so an absent property is
        // left out of the form rather than sent empty.
        DataForm dataForm = new DataForm("submit");

        if (xmppCommand.getNodeId() != null) {
            FormField field = new FormField("node");
            field.setType("text-single");
            field.addValue(xmppCommand.getNodeId());
            dataForm.addField(field);
        }
        if (xmppCommand.getCookies() != null) {
            FormField field = new FormField("cookies");
            field.setType("text-single");
            field.addValue(xmppCommand.getCookies());
            dataForm.addField(field);
        }

        if (xmppCommand.getCode() != null) {
            FormField field = new FormField("code");
            field.setType("text-single");
            field.addValue(xmppCommand.getCode());
            dataForm.addField(field);
        }

        if (xmppCommand.getContentType() != null) {
            FormField field = new FormField("contentType");
            field.setType("text-single");
            field.addValue(xmppCommand.getContentType());
            dataForm.addField(field);
        }

        if (xmppCommand.getText() != null) {
            FormField field = new FormField("text");
            field.setType("text-single");
            field.addValue(xmppCommand.getText());
            dataForm.addField(field);
        }

        if (xmppCommand.getIsManual() != null) {
            FormField field = new FormField("manual");
            field.setType("boolean");
            // The Boolean goes out as 1 or 0 under the field name manual, and getCommandResult
            // reads it back as true only for the exact string 1.
            field.addValue(xmppCommand.getIsManual().booleanValue() ? "1" : "0");
            dataForm.addField(field);
        }

        Form form = new Form(dataForm);

        PubsubCommand pubsubCommand = new PubsubCommand();
        pubsubCommand.setType(IQ.Type.SET);
        // The address is derived from the service name: for a service named S the command goes to
        // command.pubsub.S.
        pubsubCommand.setTo("command.pubsub."
                + connection.getServiceName());
        pubsubCommand.addExtension(form.getDataFormToSend());

        // SyncPacketSend throws XMPPException when no reply arrives in time or the reply is an
        // error, and that exception reaches the caller unchanged.
        IQ iq = (IQ) SyncPacketSend.getReply(connection, pubsubCommand);// 阻塞在这儿了
        // The form is looked up by element name x in the data-forms namespace, the same children
        // the Provider keeps as extensions.
        DataForm reamDataForm = (DataForm) iq
                .getExtension("x", "jabber:x:data");
        XmppCommand commandResult = this.getCommandResult(reamDataForm);
        return commandResult;
    }


    /**
     * Reads only the first item of the reply form, and within it only the first value of each
     * field. A form with no items yields an XmppCommand with nothing set, and fields with unknown
     * names or no values are skipped. Besides the request's six fields it also accepts error and
     * content, which sendCommandForm never sends.
     */
    private XmppCommand getCommandResult(DataForm reamDataForm) {
        XmppCommand xmppCommand = new XmppCommand();
        if (reamDataForm.getItems().hasNext()) {
            DataForm.Item item = reamDataForm.getItems().next();
            Iterator<FormField> it = item.getFields();
            while (it.hasNext()) {
                FormField field = it.next();
                String var = field.getVariable();
                if (var.equals("node") && field.getValues().hasNext()) {
                    xmppCommand.setNodeId(field.getValues().next());
                } else if (var.equals("cookies") && field.getValues().hasNext()) {
                    xmppCommand.setCookies(field.getValues().next());
                } else if (var.equals("code") && field.getValues().hasNext()) {
                    xmppCommand.setCode(field.getValues().next());
                } else if (var.equals("contentType")
                        && field.getValues().hasNext()) {
                    xmppCommand.setContentType(field.getValues().next());
                } else if (var.equals("text") && field.getValues().hasNext()) {
                    xmppCommand.setText(field.getValues().next());
                } else if (var.equals("manual") && field.getValues().hasNext()) {
                    // manual becomes true only for the string 1; 0, true or any other value
                    // becomes false.
                    xmppCommand.setIsManual("1".equals(field.getValues().next()));
                } else if (var.equals("error") && field.getValues().hasNext()) {
                    xmppCommand.setError(field.getValues().next());
                } else if (var.equals("content") && field.getValues().hasNext()) {
                    xmppCommand.setContent(field.getValues().next());
                }

            }
        }
        return xmppCommand;

    }

    /**
     * Consumes parser events until any end tag named command. Each start tag in the data-forms
     * namespace is handed to PacketParserUtils, which reads that whole element and returns it as
     * an extension. Events of other elements are stepped over without being kept.
     */
    public static class Provider implements IQProvider {

        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            PubsubCommand pubsubCommand = new PubsubCommand();

            boolean done = false;
            while (!done) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG
                        && parser.getNamespace().equals("jabber:x:data")) {
                    pubsubCommand
                            .addExtension(PacketParserUtils.parsePacketExtension(
                                    parser.getName(),
                                    parser.getNamespace(), parser));
                } else if (eventType == XmlPullParser.END_TAG
                        && parser.getName().equals("command")) {
                    done = true;
                }
            }
            return pubsubCommand;
        }
    }
}
