/*
 * Holds the views of one collection-list row, so they are looked up once and reused when the row
 * is recycled for another character.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.util;

import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 一覧表示をするView群のホルダークラス
 *
 */
class CollectionListViewHolder {
    ImageView chara_image;
    PixelAssignedTextView level;
    PixelAssignedTextView name;
    ImageView type_image;
    ImageView crest_image;
    PixelAssignedTextView skill;
    PixelAssignedTextView comment;
    PixelAssignedTextView tension;
    PixelAssignedTextView attack;
    PixelAssignedTextView hp;
    ImageView selector;
}
