/*
 * Downloads one file per intent on the IntentService worker thread and reports progress by
 * broadcast. onHandleIntent reads the "url" and "fileName" extras and fetches the URL with an HTTP
 * GET. It writes the body under the resources folder of ImageCache.externalPath after
 * isInsideDirectory confirms the target stays inside that folder. Each chunk written calls
 * sendProgressBroadcast, which turns byte counts into a percentage and sends
 * DOWNLOAD_PROGRESS_ACTION. A failure sends one broadcast with -1 values and an empty filename.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

import org.apache.http.HttpException;

public class ImageDownloadService extends IntentService{
	
	static final String TAG = "Download1";


	public ImageDownloadService(){
		super(TAG);
	}
	//このメソッド内で非同期処理する
	@Override
	protected void onHandleIntent(Intent intent) {

        InputStream httpInputStream = null;
        FileOutputStream fileOutputStream = null;
        DataInputStream dataInputStream = null;
        File downloadFile = null;
        DataOutputStream dataOutputStream = null; 



        
        try{
            Bundle bundle = intent.getExtras();
            // An intent without extras is dropped without any broadcast, so listeners get no
            // result.
            if(bundle == null){
                Log.d("Download1","bundle == null");
                return;
            }
            String location = bundle.getString("url");
            
            // If the folder still cannot be created, opening the FileOutputStream later throws and
            // the download ends in the IOException path.
            String filePath = ImageCache.externalPath + "/.dws/" + "resources/";
            File resurceDir = new File(filePath);
            if (!resurceDir.exists()){
                resurceDir.mkdirs();
            } 
            // A null or malformed url extra throws MalformedURLException, which is an IOException
            // and leads to the failure broadcast.
            URL url = new URL(location);
            int contentLength = 0;
            String fileName = bundle.getString("fileName");
            Log.d(TAG,fileName);
                    
            URLConnection conn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.setConnectTimeout(10000);
            // A read that stalls past 10 s throws SocketTimeoutException, an IOException, so a
            // partial file is deleted.
            httpConn.setReadTimeout(10000);
            httpConn.connect();
            int response = httpConn.getResponseCode();
            TTGPUtility.DebugLog(TAG,"response : " + response);
            // Any status other than 200, including other 2xx codes, takes the HttpException
            // branch.
            if (response == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no length, and then every chunk reports -1
                // percent.
                contentLength = httpConn.getContentLength();
                TTGPUtility.DebugLog(TAG,"contentLength : " + contentLength);
                String path = filePath + fileName;
                File file = new File(path);
                TTGPUtility.DebugLog(TAG,"file path : " + path);
                // A fileName containing ".." or separators that resolves outside the resource
                // directory is rejected. This ends in the IOException catch, which broadcasts
                // -1, -1 and an empty filename.
                if (!isInsideDirectory(resurceDir, file)) {
                    throw new IOException("file path outside resources : " + path);
                }
                httpInputStream = httpConn.getInputStream();
                fileOutputStream = new FileOutputStream(file, false);
                downloadFile = file;
                dataInputStream = new DataInputStream(httpInputStream);
                // Writes go through a buffer; closing dataOutputStream first in finally flushes
                // the buffer into the file before fileOutputStream is closed.
                dataOutputStream = new DataOutputStream(
                        new BufferedOutputStream(fileOutputStream));
                byte[] b = new byte[1024 * 4];
                int readByte = 0;
                int totalByte = 0;
                while (true) {
                    readByte = dataInputStream.read(b);
                    if (-1 == readByte) {
                        // When the length is unknown, one last broadcast passes the total as both
                        // values so listeners see 100 percent. When the length is known, the last
                        // chunk's broadcast already carried the final count.
                        if (contentLength < 0) {
                            sendProgressBroadcast(totalByte, totalByte, fileName);
                        }
                        break;
                    }
                    dataOutputStream.write(b, 0, readByte);
                    totalByte += readByte;
                    sendProgressBroadcast(contentLength, totalByte, fileName);
                    
                }
            } else {
                throw new HttpException();
            }
                    
        }catch(IOException e){
            Log.d("Download1", "IOException");
            // downloadFile is set only after the output file is opened, so an earlier failure
            // deletes nothing, while a failure during the copy removes the partial file.
            if (downloadFile != null) {
                downloadFile.delete();
            }
            sendProgressBroadcast(-1, -1, "");
        }catch(HttpException e){
            Log.d("Download1", "HttpException");
            sendProgressBroadcast(-1, -1, "");
        } finally{
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpInputStream != null) {
                try {
                    httpInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } 

    }
    //ステータス更新用ブロードキャストの送信  
    protected void sendProgressBroadcast(int contentLength ,int totalByte,String filename) {  
        //送信用のIntentを作成  
        Intent broadcastIntent = new Intent();  
          
        //Intentに各項目を設定  
        int completePercent = contentLength < 0 ? -1 : contentLength == 0 ? 100 : (int) ((long) totalByte * 1000 / ((long) contentLength * 10));  
        Log.d(TAG, "completePercent = " + completePercent);
        Log.d(TAG, "totalByte = " + totalByte);
        Log.d(TAG, "fileName = " + filename);
        // completePercent is -1 for an unknown length and 100 for a zero length. Otherwise it is
        // totalByte*100/contentLength, computed in long to avoid int overflow; for example, 4096
        // of 10000 bytes gives 4096000/100000 = 40.
        broadcastIntent.putExtra("completePercent", completePercent);  
        broadcastIntent.putExtra("totalByte", totalByte);  
        broadcastIntent.putExtra("filename", filename);
        broadcastIntent.setAction("DOWNLOAD_PROGRESS_ACTION");  
  
        //ブロードキャストの送信  
        getApplicationContext().sendBroadcast(broadcastIntent);  
    }  
    //ファイルがディレクトリ配下にあるかを判定するメソッド
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // Canonical paths resolve .. and symlinks before the comparison. The appended separator
        // stops a sibling folder such as resources2 from matching the resources prefix.
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
    //URLからファイル名を取得するメソッド  
    protected String getFilenameFromURL(URL url) {  
        // URL.getFile includes the query, so the last segment is cut at the first ?; for example,
        // /img/a.png?v=2 gives a.png. split drops the trailing empty segment, so /img/ gives img.
        String[] pathParts = url.getFile().split("/");        
        String filename = pathParts[pathParts.length - 1];         
        if (filename.indexOf("?") > -1) {               
            filename = filename.substring(0, filename.indexOf("?"));  
        }  
    
        return filename;  
    }  
}
