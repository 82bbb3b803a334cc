/*
 * Carries a tapped row's item id and its position in the adapter's list.
 */
package jp.zalvilio.sengoku.tenkatrigger.strategy;

/**
 * 戦法選択時にコールするコールバック
 */
public interface StrategyCallback {
    public void selected(int id, int position);
}
