package jp.zalvilio.sengoku.tenkatrigger.lot;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;

/**
 * Callbacks from the lot list for starting draws, opening the collection and reporting draw
 * results.
 */
public interface LotCallback {

    /**
     * 武家名などをタップした際に呼び出される抽選開始メソッド
     *
     * @param item lot情報
     */
    void startLot(EventLotItem item);

    /**
     * チュートリアル時の抽選コールバックメソッド
     *
     * @param lotId 抽選Id
     */
    void startTutorialLot(int lotId);

    /**
     * コレクションへ遷移
     */
    void moveCollection();

    /**
     * 抽選の結果を報告させます
     *
     * @param result 抽選結果List
     *
     */
    void finishLot(ArrayList<Integer> result);
}
