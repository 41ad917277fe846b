/*
 * Sends a command to the pubsub command service as an IQ set carrying a submitted data form, and
 * turns the reply's form back into an XmppCommand. sendCommandForm copies each non-null
 * XmppCommand property into a form field, wraps the form in a PubsubCommand addressed to the
 * service's command host, and blocks for the reply. getCommandResult then reads the first item of
 * the reply's data form. The nested Provider builds PubsubCommand instances from incoming XML by
 * attaching each jabber:x:data child as an extension, so a reply parsed by it exposes the form
 * through getExtension.
 */
package com.huawei.it.w3m.im.xmpp.core.pubsub.command;

import com.huawei.it.w3m.im.xmpp.entity.XmppCommand;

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

public class PubsubCommand extends IQ
{
    /**
     * Namespace written on the command child element; the Provider ends parsing on a closing tag
     * named command and does not check this namespace.
     */
    public static String NAMESPACE_HW_PUBSUB_COMMAND = "http://www.huawei.com/it/pubsub#command";
    
    /**
     * Wraps whatever extensions were added (the submitted data form when sending) in a command
     * element, giving <command xmlns="...">form XML</command> as the IQ body.
     */
    @Override
    public String getChildElementXML()
    {
        StringBuilder sb = new StringBuilder("<command xmlns=\"");
        sb.append(NAMESPACE_HW_PUBSUB_COMMAND);
        sb.append("\">");
        sb.append(getExtensionsXML());
        sb.append("</command>");
        
        return sb.toString();
    }
    
    /**
     * Builds and sends the request, then blocks until the matching reply arrives;
     * SyncPacketSend.getReply throws XMPPException when no reply comes in time or the reply is an
     * error.
     */
    public XmppCommand sendCommandForm(Connection connection, XmppCommand command)
        throws XMPPException
    {
        // A field is added only for a non-null property, so an unset property is left out of the
        // form rather than sent empty.
        DataForm form = new DataForm("submit");
        if (command.getNodeId() != null)
        {
            FormField field = new FormField("node");
            field.setType("text-single");
            field.addValue(command.getNodeId());
            form.addField(field);
        }
        if (command.getCookies() != null)
        {
            FormField field = new FormField("cookies");
            field.setType("text-single");
            field.addValue(command.getCookies());
            form.addField(field);
        }
        if (command.getCode() != null)
        {
            FormField field = new FormField("code");
            field.setType("text-single");
            field.addValue(command.getCode());
            form.addField(field);
        }
        if (command.getCodeParam() != null)
        {
            FormField field = new FormField("codeParam");
            field.setType("text-single");
            field.addValue(command.getCodeParam());
            form.addField(field);
        }
        if (command.getContentType() != null)
        {
            FormField field = new FormField("contentType");
            field.setType("text-single");
            field.addValue(command.getContentType());
            form.addField(field);
        }
        if (command.getText() != null)
        {
            FormField field = new FormField("text");
            field.setType("text-single");
            field.addValue(command.getText());
            form.addField(field);
            
        }
        // getIsManual is a Boolean: true is sent as "1" and false as "0", which is the form
        // getCommandResult reads back.
        if (command.getIsManual() != null)
        {
            FormField field = new FormField("manual");
            field.setType("boolean");
            field.addValue((command.getIsManual()) ? "1" : "0");
            form.addField(field);
        }
        if (command.getAppInfo() != null)
        {
            FormField field = new FormField("appInfo");
            field.setType("text-single");
            field.addValue(command.getAppInfo());
            form.addField(field);
        }
        
        Form commandForm = new Form(form);
        PubsubCommand commandIq = new PubsubCommand();
        commandIq.setType(IQ.Type.SET);
        
        // The target is a subdomain of the connected service, e.g. service example.com gives
        // command.pubsub.example.com.
        commandIq.setTo("command.pubsub." + connection.getServiceName());
        commandIq.addExtension(commandForm.getDataFormToSend());
        
        IQ resultPacket = (IQ)SyncPacketSend.getReply(connection, commandIq);
        // getCommandResult uses this form without a null check, so the reply has to contain a
        // jabber:x:data extension.
        DataForm resultForm = (DataForm)resultPacket.getExtension("x", "jabber:x:data");
        XmppCommand commandResult = getCommandResult(resultForm);
        
        return commandResult;
    }
    
    /**
     * Reads only the first item of the reply form; with no items the result is an empty
     * XmppCommand. Within that item each recognized name (node, cookies, code, contentType, text,
     * manual, error, content) sets one property from the field's first value. Fields with no value
     * or another name are skipped, and a repeated name lets the later field overwrite the earlier
     * one.
     */
    private XmppCommand getCommandResult(DataForm form)
    {
        XmppCommand result = new XmppCommand();
        
        if (form.getItems().hasNext())
        {
            DataForm.Item item = form.getItems().next();
            Iterator<FormField> ffs = item.getFields();
            while (ffs.hasNext())
            {
                FormField ff = ffs.next();
                String name = ff.getVariable();
                if ((name.equals("node")) && (ff.getValues().hasNext()))
                {
                    result.setNodeId(ff.getValues().next());
                }
                else
                {
                    if ((name.equals("cookies")) && (ff.getValues().hasNext()))
                    {
                        result.setCookies(ff.getValues().next());
                    }
                    else
                    {
                        if ((name.equals("code")) && (ff.getValues().hasNext()))
                        {
                            result.setCode(ff.getValues().next());
                        }
                        else
                        {
                            if ((name.equals("contentType")) && (ff.getValues().hasNext()))
                            {
                                result.setContentType(ff.getValues().next());
                            }
                            else
                            {
                                if ((name.equals("text")) && (ff.getValues().hasNext()))
                                {
                                    result.setText(ff.getValues().next());
                                }
                                else
                                {
                                    if ((name.equals("manual")) && (ff.getValues().hasNext()))
                                    {
                                        // Only the exact string "1" yields true; a value such as
                                        // "true" or "0" sets false.
                                        result.setIsManual("1".equals(ff.getValues().next()));
                                    }
                                    else
                                    {
                                        if ((name.equals("error")) && (ff.getValues().hasNext()))
                                        {
                                            result.setError(ff.getValues().next());
                                        }
                                        else
                                        {
                                            if ((name.equals("content")) && (ff.getValues().hasNext())) {
                                                result.setContent(ff.getValues().next());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
        }
        
        return result;
    }
    
    public static class Provider
        implements IQProvider
    {
        /**
         * Starts a fresh PubsubCommand and reads events until the end tag named command. Each
         * start tag in the jabber:x:data namespace is handed to PacketParserUtils, and the parsed
         * extension is attached. Start tags in other namespaces are passed over.
         */
        public IQ parseIQ(XmlPullParser parser)
            throws Exception
        {
            PubsubCommand retCmd = new PubsubCommand();
            
            while (true)
            {
                int eventType = parser.next();
                
                // 2 and 3 are XmlPullParser.START_TAG and END_TAG.
                if ((eventType == 2) && (parser.getNamespace().equals("jabber:x:data"))) {
                    retCmd.addExtension(PacketParserUtils.parsePacketExtension(parser.getName(), parser.getNamespace(), parser));
                } else if ((eventType == 3) && (parser.getName().equals("command"))) {
                    break;
                }
                
            }
            return retCmd;
        }
    }
}
