package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 合戦天下とりのルートオブジェクト
 *
 */
public class RootObject<T> {
	/**
	 * T is erased at runtime, so an instance alone cannot tell which type value holds.
	 */
	private int result;
	private T value;

	/**
	 * 合戦天下とりからのレスポンスステータスをセットする。
	 * @param result
	 */
    public void setResult( int result ) {
        this.result = result;
    }
    /**
     * 合戦天下とりからのレスポンスステータスを取得する。
     * @return 合戦天下とりからのレスポンスステータス
     */
    public int getResult(){
    	return result;
    }

    /**
     * 合戦天下とりからのレスポンス本体を設定する。
     * @param value
     */
    public void setValue( T value ) {
        this.value = value;
    }
    /**
     * 合戦天下とりからのレスポンス本体を取得する。
     * @return 合戦天下とりからのレスポンス本体
     */
    public T getValue(){
    	return value;
    }
}
