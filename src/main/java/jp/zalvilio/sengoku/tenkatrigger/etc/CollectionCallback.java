package jp.zalvilio.sengoku.tenkatrigger.etc;

/**
 * Row click hook. The id is whatever the adapter passes: a strategy id for achievements, a field
 * id for battlefields.
 */
public interface CollectionCallback {
    /**
     * 第一リストがアイテムをクリックされたとき。
     * @param itemId アイテムID
     */
    abstract void itemClick(int itemId);
}
