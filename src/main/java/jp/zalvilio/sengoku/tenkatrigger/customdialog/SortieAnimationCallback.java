/*
 * Single-method listener that implementers use to react once that animation has ended.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

public interface SortieAnimationCallback {

    /**
     * 出陣アニメーションを終了通知
     */
    public void sortieAnimationEnd();

}
