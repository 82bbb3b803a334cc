package jp.zalvilio.sengoku.tenkatrigger.model;

import jp.zalvilio.sengoku.tenkatrigger.other.Result;

/**
 * 合成の結果。result と value の組で受け取る。
 */
public class CompositResult extends Result {
}
