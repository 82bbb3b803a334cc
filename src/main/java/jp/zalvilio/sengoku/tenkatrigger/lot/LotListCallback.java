/*
 * Package-private callbacks for opening the collection, reporting a list of integer lot results,
 * and reporting a tutorial lot by id.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import java.util.ArrayList;

/**
 * 武家くじ選択画面より呼び出されるメソッド
 *
 */
interface LotListCallback {

    public void pushCollection();

    public void lotResult(ArrayList<Integer> result);

    /**
     * チュートリアル時抽選結果報酬メソッド
     * @param lotId 抽選Id（固定）
     */
    public void tutorialLotResult(int lotId);
}
