/*
 * Mutable node of a battlefield tree: an item id plus a list of child nodes, where the getter
 * returns the same list reference the setter stored, null included.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

import java.util.ArrayList;

/**
 * 戦場ツリーの節. 戦場IDと子の戦場を持つ.
 * 葉 (hierarchy 0) の戦場には子が設定されず、getChildren は null を返す.
 */
public class BattlefieldNode {

	/** 戦場ID */
	private int itemId;

	/** 子の戦場 */
	private ArrayList<BattlefieldNode> children;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public ArrayList<BattlefieldNode> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<BattlefieldNode> children) {
		this.children = children;
	}
}
