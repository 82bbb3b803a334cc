/*
 * A package-private interface declaring one no-argument method, finishLoading, for implementers.
 */
package jp.zalvilio.sengoku.tenkatrigger.player;

interface finishPlayerDataLoading {
	public void finishLoading();
}
