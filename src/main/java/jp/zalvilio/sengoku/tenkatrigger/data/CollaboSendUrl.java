/*
 * Holds one collaboration link entry: an item id, a battlefield id, a URL scheme, a store URL,
 * three user-facing messages, and start and end dates. Every field is a plain mutable value with
 * its own getter and setter. clone() gives callers a separate copy to edit.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

public class CollaboSendUrl implements Cloneable
{
	//URL情報詳細
	private  int item_id;
	private  int battlefield_id;
	private  String url_scheme;
	private  String url_store;
	private  String title_message;
	private  String success_message;
	private  String notfound_message;
	/**
	 * The dates are kept as raw strings; nothing in this class parses or checks them.
	 */
	private  String start_date;
	private  String end_date;
	
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getBattlefield_id() {
		return battlefield_id;
	}
	public void setBattlefield_id(int battlefield_id) {
		this.battlefield_id = battlefield_id;
	}
	public String getUrl_scheme() {
		return url_scheme;
	}
	public void setUrl_scheme(String url_scheme) {
		this.url_scheme = url_scheme;
	}
	public String getUrl_store() {
		return url_store;
	}
	public void setUrl_store(String url_store) {
		this.url_store = url_store;
	}
	public String getTitle_message() {
		return title_message;
	}
	public void setTitle_message(String title_message) {
		this.title_message = title_message;
	}
	public String getSuccess_message() {
		return success_message;
	}
	public void setSuccess_message(String success_message) {
		this.success_message = success_message;
	}
	public String getNotfound_message() {
		return notfound_message;
	}
	public void setNotfound_message(String notfound_message) {
		this.notfound_message = notfound_message;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	
    /**
     * Object.clone copies each field as it is; since every field is an int or a String, the copy
     * is fully independent of the original.
     */
    public CollaboSendUrl clone() {
    	CollaboSendUrl url = null;
        // The class implements Cloneable, so this catch is not reached; if it were, the method
        // would return null.
        try { url = (CollaboSendUrl)super.clone(); } catch (CloneNotSupportedException e) {}
        return url;
    }
}
