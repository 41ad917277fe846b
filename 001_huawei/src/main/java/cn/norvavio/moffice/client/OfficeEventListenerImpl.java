/*
 * Connects an office app's open and save callbacks to FileSecurity storage. onOpenFile reads the
 * whole file named by the static GlobalPath, which must be assigned before the call, and copies it
 * into the office output stream. onSaveFile pulls chunks from the office input stream and writes
 * them to the given path, truncating on the first chunk and appending after. onOpenFile returns 1
 * on failure and 0 otherwise; onSaveFile returns -1 on failure and 0 on success.
 */
package cn.norvavio.moffice.client;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.svn.sdk.FileSecurity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class OfficeEventListenerImpl extends OfficeEventListener.Stub
{
  /**
   * HRESULT-style codes; S_OK and S_TRUE are both 0, so success and true give the same value.
   */
  public static final int E_FAIL = -1;
  public static final int S_FALSE = 1;
  public static final int S_OK = 0;
  public static final int S_TRUE = 0;
  private static final String ZIP_ENTRY_FILE_NAME = "inside_file";
  /**
   * Static and shared by all instances; onOpenFile reads the source file from this path rather
   * than from its path argument.
   */
  public static String GlobalPath = null;
  /**
   * Holds the last path passed to onOpenFile.
   */
  public static String WPSTempPath = null;
  protected MOfficeClientService service = null;
  
  public OfficeEventListenerImpl(MOfficeClientService s)
  {
    this.service = s;
  }
  
  public int onOpenFile(String path, OfficeOutputStream stream)
    throws RemoteException
  {
    Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile");
    boolean bResult = false;
    Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile" + path);
    Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile" + GlobalPath);
    WPSTempPath = path;

    FileSecurity fs = new FileSecurity();
    int FileLen = fs.fsGetFileLength(GlobalPath);
    Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile FileLen " + FileLen);
	// A length of 0 only logs: nothing is written, the stream is left open and the method returns
	// 0. A negative length or a failed open closes the stream and returns 1.
	if(FileLen==0){
		Log.e("svnapi","iFileLen = 0,K will be null test");
	}else if(FileLen<0){
		Log.e("svnapi","iFileLen < 0,K will be show ");
		stream.close();
		bResult = true;
	}else if(!fs.fsOpenFile(GlobalPath, "r")){
  		Log.e("svnapi","fs.fsOpenFile error,K will be show");
		stream.close();
		bResult = true;
  	} else {
  		// The whole file is held in memory at once, sized by the length FileSecurity reported.
  		byte[] fileBuffer = new byte[FileLen];
  		if(!fs.fsReadFile(fileBuffer)){
  			Log.e("svnapi","fs.fsReadFile error,K will be show");
  			fs.fsCloseFile();
  			stream.close();
  			bResult = true;
  		}else{
  			fs.fsCloseFile();
  			ByteArrayInputStream fileIS = new ByteArrayInputStream(fileBuffer);
  			// Copies in 64 KiB chunks; a 150000-byte file goes out as writes of 65536, 65536 and
  			// 18928 bytes.
  			byte[] buffer = new byte[65536];
  			int len = 0;
  			try
  			{
  				while ((len = fileIS.read(buffer)) > 0)
  				{
  					stream.write(buffer, 0, len);
  				}
  			}
  			catch (IOException e){
  				e.printStackTrace();
  				stream.close();
  				bResult = true;
  			}
  			// fileIS is closed only when every write succeeded; after a write failure the stream
  			// has already been closed.
  			if (!bResult) {
  				try {
  					fileIS.close();
  				} catch (IOException e) {
  					e.printStackTrace();
  					Log.e("svnapi","IOException,K will be show");
  					stream.close();
  					bResult = true;
  				}
  			}
  			if (!bResult) {
				Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile fileBuffer.length "+ fileBuffer.length);
				Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile FileLen "+ FileLen);

  				stream.close();
				Log.d("svnapi","package:com.huawei.svn.wps.client func:onOpenFile return S_TRUE ");
  			}
  		}
  	}
	  
    // Every failure branch above has already closed the office stream before reaching this point.
    if (bResult){
		Log.d("svnapi","open the path file ");
      return 1;
	}
    return 0;
  }
  
  /**
   * Returns 0 after a clean close, or -1 if close throws.
   */
  private static int closeInputStream(InputStream is)
  {
    Log.d("svnapi","package:com.huawei.svn.wps.client closeInputStream");
    try {
      is.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return -1;
    }
    return 0;
  }
  
  private static int closeOutputStream(OutputStream os)
  {
	  Log.d("svnapi","package:com.huawei.svn.wps.client closeOutputStream");
    try {
      os.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return -1;
    }
    return 0;
  }
  
  public int onSaveFile(OfficeInputStream stream, String path)
    throws RemoteException
  {
	  Log.d("svnapi","package:com.huawei.svn.wps.client onSaveFile");
	 Log.d("svnapi","onSaveFile---------------------------------path -" + path);
	FileSecurity fs = new FileSecurity();
	boolean bResult = true;
	int t=0;
	byte[] buffer = new byte[65536];
	int[] len = new int[1];

	int i = 0;
	
	Log.d("svnapi","package:com.huawei.svn.wps.client onSaveFile len[0]" + len[0]);
	
	// read reports the byte count through len[0]; the loop stops when t is negative or when a
	// chunk comes back empty.
	while((t = stream.read(buffer, len)) >= 0){
		if(len[0] > 0){
			i++;
		  	Log.d("svnapi","onSaveFile !fs.fsOpenFile(path, \"w+\"----------error-----------------------index: "+ i+"|| t"+t);
			// The first non-empty chunk opens with "w", which truncates any old content; later
			// chunks reopen with "a+" so they append. The file is opened and closed once per
			// chunk.
			if(1 == i){
			  	if(!fs.fsOpenFile(path, "w")){
			  	  	Log.d("svnapi","onSaveFile !fs.fsOpenFile(path, \"w+\"----------error------------------------");
					bResult = false;
					break;
			  	}
			}else{

			  	if(!fs.fsOpenFile(path, "a+")){
			  	  	Log.d("svnapi","onSaveFile !fs.fsOpenFile(path, \"w+\"----------error------------------------");
					bResult = false;
			  		break;
			  	}
			}
			// only the bytes actually read in this chunk are written
		  	if(!fs.fsWriteFile(len[0] == buffer.length ? buffer : Arrays.copyOf(buffer, len[0]))){
				fs.fsCloseFile();
			  	Log.d("svnapi","onSaveFile !fs.fsWriteFile(buffer)----------error------------------------");
				bResult = false;
				break;
		
			}
			Log.d("svnapi","onSaveFile---------------------------------- end :");
			fs.fsCloseFile();

		} else {
			break;
		}
	}
	// Because failures only break out of the loop, the input stream is closed on both the success
	// and failure paths.
	stream.close();
	return !bResult ? -1 : 0;	
  }
  
  public int onCloseFile()
    throws RemoteException
  {
	  Log.d("svnapi","package:com.huawei.svn.wps.client onCloseFile");
	  Log.d("svnapi","onCloseFile----------------------------------");
    // No work is done on close; it always reports 0.
    return 0;
  }
}
