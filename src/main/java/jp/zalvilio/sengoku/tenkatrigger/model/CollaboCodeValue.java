package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * コラボコードの結果。CollaboCodeItem.value としてGsonで受け取る。コード入力の結果と同じ項目を持つ。
 */
public class CollaboCodeValue extends CodeValue {
}
