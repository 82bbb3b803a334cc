/*
 * Sets up the download of hd/resource.zip from the resource entry point, naming the wanted file
 * through the passName argument. The constructor passes both the REST callback and a
 * LoadResourceCallback to the superclass and stores passName as the filename. Nothing is parsed:
 * parseJson returns null and setData returns the stored filename.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.LoadResourceCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadResourceOperation extends RestOperation {

	private static final String TAG = "LoadResourceOperation";

	private String url;
	private ArrayList<Header> params;
	private String filename;

	public LoadResourceOperation(Context context,
			RestManagerCallback restCallback, LoadResourceCallback callback,
			String passName) {
		super(context, restCallback, callback);
		Uiid uiidInstance = Uiid.getInstance(context);
		uiidInstance.getUiid();

		// Must come before the URL is built, because the URL reads filename; a null passName would
		// put the text "null" into file_name.
		this.filename = passName;

		url = RestConstants.RESOURCE_ENTRY_POINT_TEST_SERVER + "hd/resource.zip"
				+ "?passwd=RESOURCE_PASSWORD_PLACEHOLDER&" + "file_name=" + filename;
		params = new ArrayList<Header>();
		params.add(new BasicHeader("Accept-Encoding", "gzip"));
	}

	@Override
	public String getFilename() {
		return filename;
	}

	@Override
	public String getMethodType() {
		return null;
	}

	@Override
	public String getUrl() {
		return (url != null ? url : null);
	}

	@Override
	public ArrayList<Header> getParamsArray() {
		return (!params.isEmpty() ? params : null);
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		return null;
	}

	@Override
	public JSONObject getPostObject() {
		return null;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// jsonObj is ignored; the result is always the filename given at construction.
		return filename;
	}

	@Override
	public Object parseJson(String json) {
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
