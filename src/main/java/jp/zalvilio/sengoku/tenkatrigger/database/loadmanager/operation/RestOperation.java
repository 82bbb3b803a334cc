/*
 * Runs one REST request or resource download on an AsyncTask background thread and delivers the
 * outcome on the UI thread. When the subclass supplies a filename, doInBackground downloads the
 * file and unzips it natively. Otherwise it sends a POST (read into a string, or handed over as a
 * reader) or a GET. It then passes the response to parseJsonAction, which maps known error bodies
 * to codes and otherwise calls parseJson or parseJsonReader and then setData. The shared
 * resultCode starts at 1, and any failing step overwrites it with a negative code. onPostExecute
 * then either reports the object and starts RestManager's next queued request, or reports the
 * error.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.LoadResourceCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 *
 * REST API を 実行するための抽象クラスです。
 *
 * サブクラスは以下のメソッドを実装する必要があります。
 *
 * ・String getFilename()<br>
     リソースファイル名を返してください。nullの場合はAPIリクエストを行います。<br>

 * ・String  getUrl()<br>
	 リクエスト先URIを返してください。<br>

 * ・String getMethodType()<br>
     リクエストメソッドのタイプを取得します。<br>
     以下のいずれかの文字列を返してください。以外の文字列を返した場合GETとなります。<br>
     ・GET<br>
     ・POST<br>
     ・POST_READER<br>

 * ・JSONObject getPostObject()<br>
     POSTパラメータを取得します。<br>
     リクエストメソッドにPOST/POST_READERを指定した場合、送信するJSONデータをこのメソッドで作成してください。<br>

 * ・HashMap<String, String> getParamsMap()<br>
     パラメータのマップを取得します。<br>

 * ・ArrayList<Header> getParamsArray()<br>
     HTTPヘッダパラメータを指定します。<br>
     GET時、Content-Type、Accept等の設定を行ってください。<br>

 * ・Object parseJson(String json)<br>
	 JSONデータをパースして解析します。<br>

 * ・Object parseJsonReader(BufferedReader json)<br>
	 JSONデータをパースして解析します。(任意でオーバーライド)<br>

 * ・Object setData(Context context, Object obj)<br>
	 パース後の任意のデータを保存・参照したい場合に記述してください。<br>
     保存・参照後、サブクラスの処理が終了します。<br>
	
 * RestOperationは、REST APIを実行すると同時に、サブクラスが実装するメソッドを実行し、その結果をAsynctaskのonPostExecuteやonProgressUpdateに提供します。<br>
   Asynctaskと同様に Executeメソッドを呼び出してください。<br>
 
 */
public abstract class RestOperation extends AsyncTask<Integer, Integer, Object> implements DialogInterface.OnCancelListener  {

    /**
     * リクエストメソッドのGET
     */
    public static final String METHOD_TYPE_GET  = "GET";

    /**
     * リクエストメソッドのPOST
     */
    public static final String METHOD_TYPE_POST = "POST";

    /**
     * リクエストメソッドのPOSTで、レスポンスをBufferedReaderのまま解析する
     */
    public static final String METHOD_TYPE_POST_R = "POST_READER";

    static {
        // Loads the library behind the native unzip method when the class is first initialised, so
        // a missing library makes class initialisation fail.
        System.loadLibrary("minizip");
    }

    /**
     * コールバッククラス
     */
    private RestManagerCallback callback;
    /**
     * Only the three-argument constructor sets this listener, and every use checks it for null, so
     * without it no progress or view switch is reported.
     */
    private LoadResourceCallback resourceCallback;

    /**
     * 通信クライアントのバージョン
     */
    private String clientVersion;
    /**
     * 通信で返ってくる結果を表す定数
     */
    private int resultCode = 1;

    /**
     * コンテキストを格納
     */
    private Context context;

    /**
     * ログを出す場合はtrue.
     */
    private static final boolean IS_LOG = false;
    /**
     * デバッグ用タグ
     */
    private static final String TAG = "RestOperation";

    //Error Define
    /**
     * 通信タイムアウト
     */
    private static final String RESULT_CONNECT_TIMEOUT = "-11";
    /**
     * ソケットタイムアウト
     */
    private static final String RESULT_SOCKET_TIMEOUT = "-12";
    /**
     * サーバメンテナンス
     */
    private static final String RESULT_SERVER_MAINTENANCE = "{\"result\":-1}";
    /**
     * サーババージョンアップ
     */
    private static final String RESULT_SERVER_VERSIONUP = "{\"result\":-2}";
    /**
     * サーバ何かしらエラー
     */
    private static final String RESULT_SERVER_SOMETHING = "{\"result\":-3}";

    /**
     * エラーデータテーブル
     */
    private static final String[] ERRORS_TBL = {RESULT_CONNECT_TIMEOUT, RESULT_SOCKET_TIMEOUT, RESULT_SERVER_MAINTENANCE,
        RESULT_SERVER_VERSIONUP, RESULT_SERVER_SOMETHING};
    /**
     * エラーデータコード
     */
    private static final int[] ERROR_CODES_TBL = {-11, -12, -1,
        -2, -3};
    /**
     * バッファサイズ
     */
    private static final int BUFFER_SIZE = 1024 * 10;

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param callback コールバッククラス
     */
    public RestOperation(Context context, RestManagerCallback callback) {
        this.context    = context;
        this.callback   = callback;
    }

    public RestOperation(Context context, RestManagerCallback callback, LoadResourceCallback resourceCallback) {
        this.context    = context;
        this.callback   = callback;
        this.resourceCallback = resourceCallback;
    }

    /**
     * リソースファイル名を取得します。
     * @return
     */
    public abstract String getFilename();

    /**
     * リクエスト先のURLを返してください。<br>
     */
    public abstract String getUrl();

    /**
     * POSTパラメータを取得します。<br>
     * リクエストメソッドにPOST/POST_READERを指定した場合、送信するJSONデータをこのメソッドで作成してください。<br>
     */
    public abstract JSONObject getPostObject();

    /**
     * パラメータのマップを取得します。<br>
     */
    public abstract HashMap<String, String> getParamsMap();

    /**
     * HTTPヘッダパラメータを指定します。<br> 
     * リクエストメソッドにGETを指定した場合、Content-Type、Acceptを設定してください。<br>
     */
    public abstract ArrayList<Header> getParamsArray();

    /**
     * 取得結果のJSONデータを解析します。<br>
     */
    public abstract Object parseJson(String data);

    /**
     * 取得結果のJSONデータを解析します。<br>
     */
    protected Object parseJsonReader(BufferedReader data){ return null; }

    /**
     * データをパースし、セットします。<br>
     * リソースのダウンロード後はobjectにnullが渡されます。<br>
     *
     * @param context
     * @param object
     * @return
     */
    public abstract Object setData(Context context, Object object);

    /**
     * 通信開始<br>
     * スレッド処理を開始します。このメソッドはonPreExecuteメソッドを呼び出した後に実行されます。<br>
     *
     *
     */
    @Override
    protected Object doInBackground(Integer... arg0) {
        // Stays null when any step throws, so onPostExecute then receives null together with the
        // -3 code set by the catch blocks.
        Object object = null;

        try {
            String url = this.getUrl();
            // A non-null filename selects the download path. setData(context, null) runs whenever
            // downloadResource returns without throwing. This includes returns after it only
            // recorded a timeout or unzip failure in resultCode, and returns after it stopped
            // early on cancel.
            if (getFilename() != null) {
                downloadResource(url);

                // ダウンロード完了
                object = setData(context, null);
            } else {

                String method = getMethodType();
                // The comparison is by reference. POST or POST_READER is chosen only when
                // getMethodType returns the same String instance as the constant; a plain "POST"
                // literal qualifies because literals are interned. Every other reference, null
                // included, takes the GET branch.
                if (method == METHOD_TYPE_POST) {
                    JSONObject postObject = getPostObject();
                    HashMap<String, String> paramsMap = getParams();

                    String json = doPost(url, postObject, paramsMap);
                    object = parseJsonAction(json);
                } else if (method == METHOD_TYPE_POST_R) {
                    JSONObject postObject = getPostObject();
                    HashMap<String, String> paramsMap = getParams();
                    // The reader comes back unread and goes straight to parseJsonReader, and
                    // nothing in this class closes it. A timeout arrives instead as an error-code
                    // string, and a cancel as null.
                    Object json = doPostCmn(url, postObject, paramsMap); // データ読み込み
                    object = parseJsonAction(json);
                } else {
                    // GET headers come only from the subclass, so gzip is requested only if it
                    // adds Accept-Encoding; doGet itself adds the user agent.
                    ArrayList<Header> paramsArray = getParamsArray();
                    String json = doGet(url, paramsArray);
                    object = parseJsonAction(json);
                }
            }
        } catch (IOException e) {
            // Any exception ends with the generic -3 code, overwriting a code already recorded.
            e.printStackTrace();
            this.resultCode = -3;
        } catch (Exception e) {
            e.printStackTrace();
            this.resultCode = -3;
        }

        return object;
    }

    /**
     * POST時のHTTPヘッダパラメータを生成します。
     */
    private HashMap<String, String> getParams() {
        // Fixed headers for both POST variants. Requesting gzip here is why doPostCmn decompresses
        // whenever any Content-Encoding is present.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", RestConstants.getUserAgent(context));
        params.put("Accept-Encoding", "gzip");
        params.put("Content-Type", "application/json");
        return params;
    }

    /**
     * onPreExecuteメソッドは前処理を行うメソッドです。<br>
     * スレッドを開始する前に行う処理、ダイアログやProgressBarの表示を行う場合等に使用します。<br>
     * デフォルトは行う処理はありません。<br>
     *
     */
    @Override
    protected void onPreExecute() {
    }

    /**
     * onProgressUpdateメソッドはスレッド処理の途中経過を示すメソッドです。<br>
     * 引数に渡された値を使って、ProgessBarの動作等、スレッドの処理中の動作に使用できます。<br>
     *
     * @param values　 スレッドの処理途中の値
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (this.resourceCallback != null) {
            // -1 is the end-of-download sentinel from downloadResource. Any other value is the
            // size of the chunk just written, not a running total.
            if (values[0] == -1) {
                // 画面遷移する
                resourceCallback.switchView();
            }
            else {
                // ダウンロード中
                resourceCallback.loadDataInProgress(values[0]);
            }
        }
    }

    /**
     * onPostExecuteメソッドは後続処理を行うメソッドです。<br>
     * スレッドが終了した後の処理、ダイアログやProgressBarの非表示等に使用します。<br>
     *
     * スレッドが正しく終了した場合、コールバックに結果を渡し、次のリクエストを開始します。<br>
     * スレッドに異常があった場合、RestManagerのoperationErrorを呼び出し、ステータスコードを渡します。<br>
     *
     * リソースのダウンロードが終了した場合、ダイアログを表示をやめるためにコールバックを呼び出します。<br>
     */
    @Override
    protected void onPostExecute(Object result) {
        try{
            // resultCode keeps its initial 1 unless a step stored a negative code, so a positive
            // value means success.
            if (this.resultCode > 0) {
                if (this.callback != null) {
                    this.callback.finishDataLoadingWithObject(result);
                }

                // 次のリクエストのチェック
                RestManager.getInstance().startNextQueue(this.resultCode);

                // For downloads this is a second switchView, after the one triggered by the -1
                // progress value.
                if (this.resourceCallback != null) {
                    // リソースファイルロード終了
                    this.resourceCallback.switchView();
                }
            } else {
                // The negative code (-11, -12, -1, -2 or -3) goes to RestManager, and neither
                // callback is invoked.
                RestManager.getInstance().operationError(this.resultCode);
            }
        } catch (NullPointerException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage() );
        } finally {
            this.finish();
        }
    }

    /**
     * Drops the context and request callback so the task stops holding them; resourceCallback is
     * not cleared. AsyncTask runs only one of onPostExecute or onCancelled per execution, so this
     * runs once.
     */
    private void finish () {
        // 参照を解除
        this.context = null;
        this.callback = null;
    }
    /**
     * キャンセル時の処理を行います。
     *
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    public void onCancel(final DialogInterface dialog) {
        // cancel(true) also interrupts the worker thread; the read loops stop at their next
        // isCancelled check.
        this.cancel(true);
    }


    /**
     * onCancelledメソッドは、キャンセルされた場合に呼び出されるメソッドです。<br>
     * スレッドがキャンセルされた後の処理を記述します。<br>
     *
     * キャンセルするときはAsyncTaskのcancel()を使用してください。<br>
     *
     */
    @Override
    protected void onCancelled() {
        // Runs in place of onPostExecute after a cancel, so neither callback hears of the result.
        super.onCancelled();
        this.finish();
    }

    /**
     * サーバーに接続してリソースファイルをダウンロードし、展開します。<br>
     * ダウンロードしたファイルは最後に削除されます。<br>
     *
     * @param urlStr
     * @throws Exception
     */
    public void downloadResource(String urlStr) throws Exception {
        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        // One 10 KB buffer (1024 * 10 bytes) is reused for every read and also sizes both buffered
        // streams.
        byte[] data = new byte[BUFFER_SIZE];
        int bytesRead = 0;

        File toFile = null;
        HttpClient client = null;
        try {
            // ローカルに保存するディレクトリを作成 ~/.dws/resources/

            String resDirPath = ImageCache.externalPath + "/.dws/" + "resources/";
            File resDir = new File(resDirPath);
            // Only the resources subdirectory is created here; the download and the unpacked
            // archive both go directly under .dws.
            if (!resDir.exists()) {
                resDir.mkdirs();
            }

            // ①リソースを呼び出すためのClientを用意

            URI url = new URI(urlStr);

            client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);

            // The connect and read timeouts of the resource download are 15000 ms each.
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(15000)); // ms
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(15000)); // ms
            // ②”Get”をつかってリクエストを送信

            HttpResponse response = client.execute(request);
            is = response.getEntity().getContent();

            // ③レスポンスを取得

            String filename = ImageCache.externalPath + "/.dws/" + this.getFilename();
            toFile = new File(filename);


            // getContentLength is negative when the server sends no length, so the listener's
            // maximum is then meaningless.
            if (this.resourceCallback != null) {
                // コールバックに、ダウンロード対象サイズを指定
                resourceCallback.setMaxProgress((int)response.getEntity().getContentLength());
            }

            bis = new BufferedInputStream(is, BUFFER_SIZE);
            bos = new BufferedOutputStream(new FileOutputStream(toFile, false), BUFFER_SIZE);
            while (true) {
                bytesRead = bis.read(data);
                // A read into a non-empty buffer returns at least one byte or -1 at end of stream,
                // so the else branch means end of download.
                if (bytesRead > 0) {
                    // Cancellation is checked only after a chunk arrives. On cancel the partial
                    // file is closed and deleted and the method returns normally, so
                    // doInBackground still calls setData.
                    if (this.isCancelled()) {
                        // 強制終了なのでreturn
                        if (bos != null) {
                            bos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (toFile != null) {
                            toFile.delete();
                        }
                        return;
                    } else {
                        bos.write(data, 0, bytesRead);

                        // ダウンロード中のステータスを更新
                        publishProgress(bytesRead);
                    }
                } else {

                    // Published before unzipping, so the listener's switchView can fire while
                    // extraction is still running.
                    publishProgress(-1);
                    is.close();
                    is = null;
                    // The streams are nulled after closing so the finally block skips them.
                    bos.close();
                    bos = null;

                    break;
                }
            }
            bis.close();
            bis = null;

            String toDirPath = ImageCache.externalPath + "/.dws/";
            // Extracts into the .dws directory. A negative return marks failure, and the finally
            // block still deletes the archive.
            int unzipResult = unzip(filename, toDirPath);
            if (unzipResult < 0) {
                this.resultCode = -3;
            }
        } catch (ConnectTimeoutException e) {
            // Only these four exception types become codes here. Any other exception, such as a
            // plain IOException, propagates to doInBackground, which records -3 and skips setData.
            TTGPUtility.DebugLog(TAG, e.getMessage() );
            this.resultCode = -11;
        } catch (SocketTimeoutException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage() );
            this.resultCode = -12;
        } catch (FileNotFoundException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage() );
            this.resultCode = -3;
        } catch (MalformedURLException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage() );
            this.resultCode = -3;
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (is != null) {
                is.close();
            }
            if (bis != null) {
                bis.close();
            }

            if (toFile != null) {
                // Runs on every path, success included, so only the extracted contents remain.
                toFile.delete();
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Implemented in the minizip library loaded in the static block.
     */
    public native int unzip(String fileName, String destPath);


    /**
     * POSTリクエストを送信し、レスポンスのBufferedReaderを返します。<br>
     * タイムアウト時はエラーの文字列を、キャンセル時はnullを返します。
     *
     * @param strUrl
     * @param postObjet
     * @param paramsMap
     * @return
     * @throws Exception
     */
    public Object doPostCmn(String strUrl,
            JSONObject postObjet, HashMap<String, String> paramsMap)
            throws Exception {
        // Every normal path returns a reader or null directly, so this value is only returned
        // after one of the catches replaces it.
        Object data = RESULT_CONNECT_TIMEOUT;
        BufferedReader br;

        HttpURLConnection http = null;

        try{
            // URLにてコネクションを取得
            URL url = new URL(strUrl);
            // コネクションオープン
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(10000);
            http.setReadTimeout(10000);
            // リクエストメソッド
            http.setRequestMethod("POST");

            // HTTPヘッダパラメータの指定
            Set<String> params = paramsMap.keySet();
            Iterator<String> it = params.iterator();
            while (it.hasNext()) {
                String header = it.next();
                // Checked once per header, before anything is sent; after the body is written, a
                // cancel is no longer seen here.
                if(this.isCancelled()){
                    // 通信処理は実行せずreturn
                    return null;
                }
            http.setRequestProperty(header, paramsMap.get(header));
            }

            // 　コネクションへのデータ入力を許可
            http.setDoOutput(true);
            // HTTP応答ボディからデータの入力をを許可
            http.setDoInput(true);

            // 　コネクションのOutputStreamを取得
            OutputStream os = http.getOutputStream();

            // postObjet must be non-null. The writer is created without a charset, so the platform
            // default encodes the body.
            String jsonStr = postObjet.toString();

            OutputStreamWriter outStream = new OutputStreamWriter(os);
            outStream.write(jsonStr);
            outStream.flush();
            outStream.close();

            // コネクションの InputStream を取得
            InputStream getIns = http.getInputStream();
            // Any non-null Content-Encoding is treated as gzip, matching the gzip-only
            // Accept-Encoding that getParams sends.
            if (http.getContentEncoding() != null) {
                // ZIP圧縮されている
                GZIPInputStream zis = new GZIPInputStream(getIns);
                InputStreamReader inStream = new InputStreamReader(zis, "UTF-8");

                br = new BufferedReader(inStream);
                return br;

            }

            // An error status makes getInputStream throw an IOException, which propagates to the
            // caller.
            InputStreamReader inStream = new InputStreamReader(getIns, "UTF-8");

            // 　BufferedReader に変換
            br = new BufferedReader(inStream);

            return br;

        } catch (ConnectTimeoutException e) {
            data = RESULT_CONNECT_TIMEOUT;
        } catch (SocketTimeoutException e) {
            data = RESULT_SOCKET_TIMEOUT;
        }
        return data;
    }


    /**
     *
     * POSTリクエストを送信し、レスポンスを文字列で返します。
     *
     * @param strUrl
     * @param postObjet
     * @param paramsMap
     * @return
     * @throws Exception
     */
    public String doPost(final String strUrl,
            final JSONObject postObjet, final HashMap<String, String> paramsMap)
            throws Exception {

        String data = "";

        BufferedReader br = null;
        StringBuffer sb = null;
        String line = null;

        try{
            // The result becomes the body with line breaks dropped, a timeout code, or null when
            // doPostCmn or the read loop saw a cancel.
            Object res = doPostCmn(strUrl, postObjet, paramsMap);

            if(res instanceof BufferedReader){
                br = (BufferedReader)res;
                sb = new StringBuffer();
                while (true) {
                    line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    if(this.isCancelled()){
                        // 通信処理は実行せずreturn
                        return null;
                    }
                    sb.append(line);
                }
                data = sb.toString();
            } else {
                // Non-reader results are timeout code strings, or null after a cancel; both pass
                // unchanged to parseJsonAction.
                data = (String)res;
            }

        } catch (ConnectTimeoutException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage() );
            data = RESULT_CONNECT_TIMEOUT;
        } catch (SocketTimeoutException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage() );
            data = RESULT_SOCKET_TIMEOUT;
        } finally {
            if(br != null){
                br.close();
            }
        }
        return data;
    }

    /**
     * HTTP GETのリクエストを送信し、レスポンスを文字列で返します。
     *
     *
     * @param  uri          URL
     * @param  paramsArray  HTTPヘッダパラメータ
     * @throws Exception
     */
    public String doGet(String uri, ArrayList<Header> paramsArray) throws Exception {
        String data = null;

        // 　HTTPクライアントを取得
        DefaultHttpClient httpClient = new DefaultHttpClient();

        // ユーザーエージェントとデフォルトヘッダを設定
        httpClient.getParams().setParameter("http.useragent", RestConstants.getUserAgent(context));
        // The subclass's header list becomes the client's default headers for every request it
        // sends.
        httpClient.getParams().setParameter("http.default-headers", paramsArray);

        HttpParams httpParams = httpClient.getParams();
        // タイムアウト設定
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);   //　接続のタイムアウト設定
        HttpConnectionParams.setSoTimeout(httpParams, 10000);           //　読み込みのタイムアウト設定

        // 　リクエスタにGETをセット
        HttpUriRequest http = new HttpGet(uri);

        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        try {
            // リクエスト送信
            HttpResponse res = httpClient.execute(http);

            if(res != null){
                // Only status 200 is read. Any other status leaves sb empty, so "" is returned; it
                // matches no error code and goes to parseJson.
                if (res.getStatusLine().getStatusCode() == 200) {
                    // レスポンス取得
                    HttpEntity httpEnt = res.getEntity();

                    // Gzip InputStream
                    if (httpEnt.getContentEncoding() != null) {
                        is = new GZIPInputStream(httpEnt.getContent());
                    } else {
                        is = httpEnt.getContent();
                    }

                    // ストリームをBufferedReader 変換
                    br = new BufferedReader(new InputStreamReader(is));

                    // Lines are joined without separators, as in doPost. The reader here is
                    // created without a charset, so the platform default decodes the body.
                    boolean loop = true;
                    while(loop){
                        // ストリームから文字列を取り出す
                        String stream = br.readLine();
                        if(stream == null){
                            // データ無し
                            loop = false;
                        } else {
                            if(this.isCancelled()){
                                // 通信処理は行わずreturn
                                return null;
                            }
                            sb.append(stream);
                        }
                    }
                }
            }
            data = sb.toString();
        } catch (ConnectTimeoutException e) {
            data = RESULT_CONNECT_TIMEOUT;
        } catch (SocketTimeoutException e) {
            data = RESULT_SOCKET_TIMEOUT;
        } catch (ClientProtocolException e){
            // Protocol errors become the generic server-error body, which parseJsonAction maps to
            // -3.
            data = RESULT_SERVER_SOMETHING;
        } finally {
            // セッションを解消
            httpClient.getConnectionManager().shutdown();
            if(br != null){
                br.close();
            }
            if(is != null){
                is.close();
            }
        }
         return data;
    }

    /**
     * レスポンスのエラーを判定し、データを解析してセットします。
     *
     * @param data
     */
    private Object parseJsonAction(Object data){
        String json = null;
        Object object = null;

        // null comes from a cancel inside doPost, doPostCmn or doGet, and counts as a
        // communication failure.
        if(data == null){
            //通信エラー
            this.resultCode = -3;
        } else {
            Object sData = null; // sData初期化
            if(data instanceof String){
                json = (String)data;
                // Exact match against ERRORS_TBL, paired index by index with ERROR_CODES_TBL. For
                // example, the body {"result":-2} equals entry 3 and sets -2. The same JSON with
                // added spaces would not match and goes to parseJson.
                for(int i = 0; i< ERRORS_TBL.length; i++){
                    if(json.equals(ERRORS_TBL[i])){
                        this.resultCode = ERROR_CODES_TBL[i];
                        return object;
                    }
                }
                // JSON文字列パース
                sData = this.parseJson(json);
            } else if (data instanceof BufferedReader){
                // Reader responses skip the error table. With the default parseJsonReader
                // returning null, a POST_READER call ends with -3 unless a subclass overrides it.
                sData = this.parseJsonReader((BufferedReader)data);
            }

            // Data of any other type also leaves sData null, giving -3. A non-null parse result
            // goes to setData, whose return becomes the task result.
            if(sData == null){
                this.resultCode = -3;
            } else {
                // 　レスポンスJSONデータの設定処理
                object = this.setData(context, sData);
            }
        }
        return object;
    }

    /**
     * リクエストメソッドのタイプを取得します。
     *
     * @return
     */
    public abstract String getMethodType();

}
