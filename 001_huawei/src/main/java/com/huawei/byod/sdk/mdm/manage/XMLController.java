/*
 * Writes device and app report records to XML files with Android's pull serializer, and keeps a
 * list of folder paths in a "folderPath" file under ClientConfig.FOLDPACKAGE. The public report
 * writers prepare the target directory and file, then pass the list to a private serializer
 * method; on any exception they delete the partly written file and print the error. Folder paths
 * are added in one of two ways: if the file is missing, the whole list is serialized into a new
 * file; if it exists, it is parsed into a DOM, paths not already stored are appended, and the DOM
 * is written back with a Transformer. The stored paths are read back with a pull parser in
 * getFolderInforList. fileToString reads a whole file into a String, and getFolderPathStr reduces
 * a path to its first directory below external storage.
 */
package com.huawei.byod.sdk.mdm.manage;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.huawei.byod.util.ClientConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class XMLController
{
    /**
     * Refreshed from ClientConfig.FOLDPACKAGE at the start of writeFolderPathXML and
     * getFolderInforList, which both build "<strPackage>/folderPath" from it; being static, it is
     * shared by every caller.
     */
    private static String strPackage;
    
    /**
     * Serializes each non-null RequestInfo as a report element under a single root: a fixed
     * datatype "mdm_appinfo", a common block of device fields, then an info block of app fields.
     * Null string fields give empty elements rather than missing ones, so every report has the
     * same children in the same order. Any exception goes to the caller, which deletes the file.
     */
    private static void saveReportXML(List<RequestInfo> persons, File file)
        throws Exception
    {
        XmlSerializer serializer = Xml.newSerializer();
        OutputStream out = new FileOutputStream(file);
        serializer.setOutput(out, "UTF-8");
        // The second argument makes the XML declaration state standalone="yes".
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "root");
        for (RequestInfo person : persons)
        {
            if (null != person)
            {
                serializer.startTag(null, "report");
                serializer.startTag(null, "datatype");
                serializer.text("mdm_appinfo");
                serializer.endTag(null, "datatype");
                serializer.startTag(null, "common");
                serializer.startTag(null, "username");
                String userName = person.getUsername();
                if (null != userName)
                {
                    serializer.text(userName);
                }
                serializer.endTag(null, "username");
                serializer.startTag(null, "isRoot");
                boolean isRoot = person.isRoot();
                // isRoot is a primitive boolean, so it is always written, as the text "true" or
                // "false".
                serializer.text(isRoot + "");
                serializer.endTag(null, "isRoot");
                serializer.startTag(null, "carrieroperatpr");
                String carrieroperatpr = person.getCarrieroperator();
                // Carrier operator is the only field that treats an empty string like null; in
                // both cases the element is left empty.
                if (null != carrieroperatpr && !carrieroperatpr.equals(""))
                {
                    serializer.text(carrieroperatpr);
                }
                serializer.endTag(null, "carrieroperatpr");
                serializer.startTag(null, "devicecapacity");
                String devicecapacity = person.getDeviceCapactity();
                if (null != devicecapacity)
                {
                    serializer.text(devicecapacity);
                }
                serializer.endTag(null, "devicecapacity");
                serializer.startTag(null, "availableSpace");
                String availableSpace = person.getAvailableSpace();
                if (null != availableSpace)
                {
                    serializer.text(availableSpace);
                }
                serializer.endTag(null, "availableSpace");
                serializer.startTag(null, "deviceType");
                String deviceType = person.getDeviceType();
                if (null != deviceType)
                {
                    serializer.text(deviceType);
                }
                serializer.endTag(null, "deviceType");
                serializer.startTag(null, "deviceID");
                String deviceID = person.getDeviceID();
                if (null != deviceID)
                {
                    serializer.text(deviceID);
                }
                serializer.endTag(null, "deviceID");
                serializer.startTag(null, "emei");
                String emei = person.getEmei();
                if (null != emei)
                {
                    serializer.text(emei);
                }
                serializer.endTag(null, "emei");
                serializer.startTag(null, "mac");
                String mac = person.getMac();
                if (null != mac)
                {
                    serializer.text(mac);
                }
                
                serializer.endTag(null, "mac");
                serializer.startTag(null, "curip");
                String curip = person.getCurIP();
                if (null != curip)
                {
                    serializer.text(curip);
                }
                serializer.endTag(null, "curip");
                serializer.startTag(null, "clientVersion");
                String clientVersion = person.getClientVersion();
                if (null != clientVersion)
                {
                    serializer.text(clientVersion);
                }
                serializer.endTag(null, "clientVersion");
            // The common block closes here; the info block below still belongs to the same report
            // element, which closes after last_login_time.
            serializer.endTag(null, "common");
            serializer.startTag(null, "info");
            serializer.startTag(null, "device_state");
            int device_state = person.getDevice_state();
            // -200 is treated as "no state": when getDevice_state returns it, device_state is
            // written empty, while any other int, such as 0 or -1, is written as its decimal text.
            if (-200 != device_state)
            {
                serializer.text(device_state + "");
            }
            serializer.endTag(null, "device_state");
            serializer.startTag(null, "device_name");
            String device_name = person.getDevice_name();
            if (null != device_name)
            {
                serializer.text(device_name);
            }
            serializer.endTag(null, "device_name");
            serializer.startTag(null, "app_name");
            String app_name = person.getApp_name();
            if (null != app_name)
            {
                serializer.text(app_name);
            }
            serializer.endTag(null, "app_name");
            serializer.startTag(null, "app_version");
            String app_version = person.getApp_version();
            if (null != app_version)
            {
                serializer.text(app_version);
            }
            serializer.endTag(null, "app_version");
            serializer.startTag(null, "package_name");
            String package_name = person.getPackageName();
            if (null != package_name)
            {
                serializer.text(package_name);
            }
            serializer.endTag(null, "package_name");
            serializer.startTag(null, "register_time");
            String register_time = person.getRegister_time();
            if (null != register_time)
            {
                serializer.text(register_time);
            }
            serializer.endTag(null, "register_time");
            serializer.startTag(null, "last_login_time");
            String last_login_time = person.getLast_login_time();
            if (null != last_login_time)
            {
                serializer.text(last_login_time);
            }
            serializer.endTag(null, "last_login_time");
            serializer.endTag(null, "info");
            serializer.endTag(null, "report");
            }
        }
        serializer.endTag(null, "root");
        serializer.endDocument();
        out.flush();
        out.close();
    }
    
    /**
     * Writes the reduced query layout: for each non-null record, only username, device name, emei,
     * app name, app version and package name inside an info element, with no datatype or common
     * block. Null fields give empty elements, and exceptions go to the caller.
     */
    private static void saveQueryReportXML(List<RequestInfo> persons, File file)
        throws Exception
    {
        XmlSerializer serializer = Xml.newSerializer();
        OutputStream out = new FileOutputStream(file);
        serializer.setOutput(out, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "root");
        for (RequestInfo person : persons)
        {
            if (null != person)
            {
                serializer.startTag(null, "report");
                serializer.startTag(null, "info");
                serializer.startTag(null, "username");
                String userName = person.getUsername();
                if (null != userName)
                {
                    serializer.text(userName);
                }
                serializer.endTag(null, "username");
                serializer.startTag(null, "device_name");
                String device_name = person.getDevice_name();
                if (null != device_name)
                {
                    serializer.text(device_name);
                }
                serializer.endTag(null, "device_name");
                serializer.startTag(null, "emei");
                String emei = person.getEmei();
                if (null != emei)
                {
                    serializer.text(emei);
                }
                serializer.endTag(null, "emei");
                serializer.startTag(null, "app_name");
                String app_name = person.getApp_name();
                if (null != app_name)
                {
                    serializer.text(app_name);
                }
                serializer.endTag(null, "app_name");
                serializer.startTag(null, "app_version");
                String app_version = person.getApp_version();
                if (null != app_version)
                {
                    serializer.text(app_version);
                }
                serializer.endTag(null, "app_version");
                serializer.startTag(null, "package_name");
                String package_name = person.getPackageName();
                if (null != package_name)
                {
                    serializer.text(package_name);
                }
                serializer.endTag(null, "package_name");
                serializer.endTag(null, "info");
                serializer.endTag(null, "report");
            }
        }
        serializer.endTag(null, "root");
        serializer.endDocument();
        out.flush();
        out.close();
    }
    
    /**
     * Builds one report as a DOM subtree and appends it under the document's root element, so doc
     * must already have a root. Here the app fields go into an element named infor, and
     * device_state is written even when it is -200.
     */
    private static void addToReportXML(Document doc, RequestInfo requestInfo)
    {
        
        Element report = doc.createElement("report"), datatype =
            doc.createElement("datatype"), common = doc.createElement("common"), username =
            doc.createElement("username"), isRoot = doc.createElement("isRoot"), carrieroperatpr =
            doc.createElement("carrieroperatpr"), devicecapacity =
            doc.createElement("devicecapacity"), availableSpace = doc.createElement("availableSpace"), deviceType =
            doc.createElement("deviceType"), deviceID = doc.createElement("deviceID"), emei = doc.createElement("emei"), mac =
            doc.createElement("mac"), curip = doc.createElement("curip"), clientVersion =
            doc.createElement("clientVersion");
        Element infor = doc.createElement("infor");
        Element device_state = doc.createElement("device_state"), device_name =
            doc.createElement("device_name"), app_name = doc.createElement("app_name"), app_version =
            doc.createElement("app_version");
        Element package_name = doc.createElement("package_name"), register_time =
            doc.createElement("register_time"), last_login_time = doc.createElement("last_login_time");
        Text tdatatype = doc.createTextNode("mdm_appinfo");
        Text tusername = doc.createTextNode(requestInfo.getUsername()), tisRoot =
            doc.createTextNode(requestInfo.isRoot() + ""), tcarrieroperatpr =
            doc.createTextNode(requestInfo.getCarrieroperator()), tdevicecapacity =
            doc.createTextNode(requestInfo.getDeviceCapactity());
        Text tavailableSpace = doc.createTextNode(requestInfo.getAvailableSpace()), tdeviceType =
            doc.createTextNode(requestInfo.getDeviceType()), tdeviceID =
            doc.createTextNode(requestInfo.getDeviceID()), temei = doc.createTextNode(requestInfo.getEmei());
        Text tmac = doc.createTextNode(requestInfo.getMac()), tcurip = doc.createTextNode(requestInfo.getCurIP());
        Text tclientVersion = doc.createTextNode(requestInfo.getClientVersion());
        Text tdevice_state = doc.createTextNode(requestInfo.getDevice_state() + ""), tdevice_name =
            doc.createTextNode(requestInfo.getDevice_name());
        Text tapp_name = doc.createTextNode(requestInfo.getApp_name()), tapp_version =
            doc.createTextNode(requestInfo.getApp_version());
        Text tpackage_name = doc.createTextNode(requestInfo.getPackageName()), tregister_time =
            doc.createTextNode(requestInfo.getRegister_time());
        Text tlast_login_time = doc.createTextNode(requestInfo.getLast_login_time());
        // appendChild returns the node it appended, so each chained call puts the text node inside
        // the new element and that element inside the parent.
        report.appendChild(datatype).appendChild(tdatatype);
        common.appendChild(username).appendChild(tusername);
        common.appendChild(isRoot).appendChild(tisRoot);
        common.appendChild(carrieroperatpr).appendChild(tcarrieroperatpr);
        common.appendChild(devicecapacity).appendChild(tdevicecapacity);
        common.appendChild(availableSpace).appendChild(tavailableSpace);
        common.appendChild(deviceType).appendChild(tdeviceType);
        common.appendChild(deviceID).appendChild(tdeviceID);
        common.appendChild(emei).appendChild(temei);
        common.appendChild(mac).appendChild(tmac);
        common.appendChild(curip).appendChild(tcurip);
        common.appendChild(clientVersion).appendChild(tclientVersion);
        // common and infor are attached after they are filled; the order of these appends fixes
        // the output order: datatype, common, infor.
        report.appendChild(common);
        infor.appendChild(device_state).appendChild(tdevice_state);
        infor.appendChild(device_name).appendChild(tdevice_name);
        infor.appendChild(app_name).appendChild(tapp_name);
        infor.appendChild(app_version).appendChild(tapp_version);
        infor.appendChild(package_name).appendChild(tpackage_name);
        infor.appendChild(register_time).appendChild(tregister_time);
        infor.appendChild(last_login_time).appendChild(tlast_login_time);
        report.appendChild(infor);
        doc.getDocumentElement().appendChild(report);
        
    }
    
    /**
     * Prepares the directory at filePath, then replaces filePath+fileName with a newly serialized
     * report. The two are joined by plain concatenation, so filePath needs a trailing separator;
     * for example, "/sdcard/rep/" and "a.xml" give "/sdcard/rep/a.xml".
     */
    public static void writeReportXML(String filePath, String fileName, List<RequestInfo> infors)
    {
        
        File folder = new File(filePath);
        if (folder.exists())
        {
            // File.delete removes a directory only when it is empty, so a folder that still holds
            // files survives, and the mkdirs check below then finds it present.
            folder.delete();
        }
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        File file = new File(filePath + fileName);
        try
        {
            // Both branches leave a fresh empty file before serializing; an existing file is
            // deleted and created again first.
            if (!file.exists())
            {
                file.createNewFile();
                XMLController.saveReportXML(infors, file);
            }
            else
            {
                file.delete();
                file.createNewFile();
                XMLController.saveReportXML(infors, file);
            }
        }
        catch (Exception ex)
        {
            // A failure removes the partly written file so no truncated XML is left, and the error
            // is only printed; the caller gets no exception or return value.
            if (file.exists())
            {
                file.delete();
            }
            System.out.println(ex.toString());
        }
    }
    
    /**
     * Uses the same directory and file handling as writeReportXML, but writes the reduced query
     * layout through saveQueryReportXML.
     */
    public static void writeQueryReportXML(String filePath, String fileName, List<RequestInfo> infors)
    {
        
        File folder = new File(filePath);
        if (folder.exists())
        {
            folder.delete();
        }
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        File file = new File(filePath + fileName);
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
                XMLController.saveQueryReportXML(infors, file);
            }
            else
            {
                file.delete();
                file.createNewFile();
                XMLController.saveQueryReportXML(infors, file);
            }
        }
        catch (Exception ex)
        {
            if (file.exists())
            {
                file.delete();
            }
            System.out.println(ex.toString());
        }
    }
    
    /**
     * Reads a whole file into a String through a 512-char buffer. It uses the platform default
     * charset when encoding is null or blank, and the named charset otherwise. It returns null if
     * opening or reading fails, including for an unknown encoding name, and the reader is closed
     * in finally either way.
     */
    public static String fileToString(File file, String encoding)
    {
        InputStreamReader reader = null;
        StringWriter writer = new StringWriter();
        try
        {
            if (encoding == null || "".equals(encoding.trim()))
            {
                reader = new InputStreamReader(new FileInputStream(file));
            }
            else
            {
                reader = new InputStreamReader(new FileInputStream(file), encoding);
            }
            char[] buffer = new char[512];
            // read returns the number of chars it filled, up to 512, or -1 at end of file; only
            // the first n are copied, so a last partial read of, say, 100 chars adds exactly 100.
            for (int n = 0; -1 != (n = reader.read(buffer));)
            {
                writer.write(buffer, 0, n);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (null != reader)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        // writer is assigned once before the try and never reassigned, so this always returns the
        // collected text.
        if (null != writer)
            return writer.toString();
        else
            return null;
    }
    
    /**
     * Records folder paths in "<FOLDPACKAGE>/folderPath" and does nothing when FOLDPACKAGE is
     * null. A new file gets the whole list serialized into it. An existing file is parsed, each
     * incoming path not already stored is appended, and the whole document is written back.
     */
    public static void writeFolderPathXML(List<FolderInfor>inforsList)
    { 
        strPackage = ClientConfig.FOLDPACKAGE;
        if (null == strPackage)
        {
            return ;
        }
        File file = new File(strPackage + "/folderPath");
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
                XMLController.saveFolderPathXML(inforsList, file);
            }
            else
            {
                DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
                // Entity references in the existing file are not expanded while it is parsed.
                dbfactory.setExpandEntityReferences(false);
                DocumentBuilder dbbuilder = dbfactory.newDocumentBuilder();
                Document doc = dbbuilder.parse(file);
                // isContain is declared once, outside the loop over incoming paths, and is reset
                // only inside the inner scan of stored paths.
                boolean isContain = false;
                // The stored list comes from a second pull-parse of the same file, so it shows the
                // file as it was before this call's additions; it is null if the file is missing.
                ArrayList<FolderInfor>savedInfpor = XMLController.getFolderInforList();
                for (FolderInfor folderInfor :inforsList )
                {
                    if (null != savedInfpor)
                    {
                        for (FolderInfor  savedInfors : savedInfpor)
                        {
                            String savedPath = savedInfors.getFolderPath();
                            String path = folderInfor.getFolderPath();
                            // A match needs a non-empty incoming path equal to a stored path when
                            // case is ignored; for example, "/sdcard/Docs" matches "/SDCARD/docs".
                            // The scan stops at the first match.
                            if (path != null && path.length() > 0 && savedPath.equalsIgnoreCase(path))
                            {
                                isContain = true;
                                break;
                            }
                            isContain = false;
                        }
                    }
                    if (!isContain)
                    {
                        XMLController.addToFolderPathXML(doc,folderInfor);
                    }
                }
                // A default Transformer copies the DOM back over the file, so the file then holds
                // the original entries followed by the appended ones.
                TransformerFactory tff = TransformerFactory.newInstance();
                Transformer tf = tff.newTransformer();
                DOMSource source = new DOMSource(doc);
                StreamResult rs = new StreamResult(file);
                tf.transform(source, rs);
            }
        }
        catch (Exception ex)
        {
            // Any failure, including a parse error on a corrupt file, deletes folderPath, so the
            // next call starts a new list from scratch.
            if (file.exists())
            {
                file.delete();
            }
            System.out.println(ex.toString());
        }
    }
    /**
     * Appends one folderinfor element holding a single path element, the same layout that
     * saveFolderPathXML writes and getFolderInforList reads.
     */
    private static void addToFolderPathXML(Document doc, FolderInfor infros)
    { 
        Element efolderInfor = doc.createElement("folderinfor");
        Element ePath = doc.createElement("path"); 
        Text tPath = doc.createTextNode(infros.getFolderPath());
        efolderInfor.appendChild(ePath).appendChild(tPath);
        doc.getDocumentElement().appendChild(efolderInfor);
    }
    /**
     * Writes a fresh folderPath file: a root holding one folderinfor/path pair for each non-null
     * entry, with null paths left as empty path elements. Exceptions go to writeFolderPathXML.
     */
    private static void saveFolderPathXML(List<FolderInfor>folderPathList, File file)
        throws Exception
        {
           
            XmlSerializer serializer = Xml.newSerializer();
            OutputStream out = new FileOutputStream(file);
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");
            for (FolderInfor folderPath : folderPathList)
            {
                if (null != folderPath)
                {
                    serializer.startTag(null, "folderinfor");
                    serializer.startTag(null, "path");
                    String pathStr = folderPath.getFolderPath();
                    if (null != pathStr)
                    {
                        serializer.text(pathStr);
                    }
                    serializer.endTag(null, "path");
                    serializer.endTag(null, "folderinfor"); 
                }
            }
            serializer.endTag(null, "root");
            serializer.endDocument();
            out.flush();
            out.close();
        }
    /**
     * Parses folderPath into a list of FolderInfor in file order. Returns null when the file is
     * absent, and throws on parse or I/O errors.
     */
    public static ArrayList<FolderInfor> getFolderInforList()
        throws Exception
    {
        strPackage = ClientConfig.FOLDPACKAGE;
        Log.d("devuser","strPackage===="+strPackage);
        File file = new File(strPackage + "/folderPath");
        if(file.exists())
        {
            InputStream xmlStream = new FileInputStream(file);
            ArrayList<FolderInfor> folderInforList = null;
            FolderInfor folderInfor = null;
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(xmlStream, "UTF-8"); // 设置输入流 并指明编码方式
            int event = pullParser.getEventType();
            
            // START_DOCUMENT creates the list, a folderinfor start tag opens a new entry, a path
            // start tag reads its text into that entry, and the folderinfor end tag adds the entry
            // to the list and clears it.
            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_DOCUMENT:
                        folderInforList = new ArrayList<FolderInfor>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("folderinfor".equals(pullParser.getName()))
                        {
                            Log.d("get26","name[START_TAG]:"+pullParser.getName());
                            folderInfor = new FolderInfor();
                        }
                        if ("path".equals(pullParser.getName()))
                        {
                            // nextText returns the element's text ("" for an empty path) and
                            // leaves the parser on the path end tag, which the next() below then
                            // steps past.
                            String str = pullParser.nextText();
                            // Requires path to appear inside a folderinfor element, whose start
                            // tag created folderInfor.
                            folderInfor.setFolderPath(str);
                            Log.d("get26","name[START_TAG]:"+pullParser.getName()); 
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        Log.d("get26","name[END_TAG]:"+pullParser.getName()); 
                        if ("folderinfor".equals(pullParser.getName()))
                        {
                            Log.d("get26","name[END_TAG]:"+pullParser.getName());
                            folderInforList.add(folderInfor);
                            folderInfor = null;
                        } 
                        break;
                }
                event = pullParser.next();
            }
            // A root with no entries gives an empty list rather than null, because the list is
            // created at START_DOCUMENT, the first event after setInput.
            Log.d("get26","folderInforList:"+folderInforList.size());
            return folderInforList;
        }else
        { 
            Log.d("devuser","文件不存在吗？");
            return null;
        }
    }
    
    /**
     * Cuts a path down to its first directory below external storage. With storage at
     * "/storage/emulated/0", the path "/storage/emulated/0/Docs/a/b.txt" gives
     * "/storage/emulated/0/Docs". Returns null when filePath does not contain the storage path
     * followed by "/".
     */
    public static String getFolderPathStr(String filePath)
    {
        
        String pathStr = null;
        File  ExternalStorage = Environment.getExternalStorageDirectory();
        if (null != ExternalStorage)
        {
            String folderPath = ExternalStorage.getAbsolutePath();
            if (null != folderPath)
            {
                // split treats its argument as a regular expression. Splitting on "<root>/" leaves
                // the text after the root in element 1, and any later pieces are ignored.
                String[] PartPath = filePath.split(folderPath+"/");
                // A path with nothing after "<root>/" splits into fewer than two pieces, because
                // split drops trailing empty strings, so null is returned.
                if (null != PartPath && 2 <= PartPath.length) 
                {
                    // Element 1 split on "/" puts the first directory name in PartPath2[0]; for
                    // example, "Docs/a/b.txt" gives "Docs".
                    String[] PartPath2 = PartPath[1].split("/");
                    if (null != PartPath2 && 1 <= PartPath2.length) 
                    {
                        pathStr = folderPath+"/"+PartPath2[0];
                    }
                }
            }
        }
        Log.d("get26","pathStr:"+pathStr);
        return pathStr;
        
    }
    
}
