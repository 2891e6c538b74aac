package com.galdarix.intelligent.community.util.interactive;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音，用于联系人按首字母排序和索引
 */
public class CharacterParser {
    private static CharacterParser characterParser;
    /** 汉字转为不带声调的拼音 */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    /**
     * 取得一段文字的拼音（不带声调，音节间以空格分开），其余字符保留（带音调的字母转为ASCII）
     */
    public String getSelling(String chs) {
        return transliterator.transliterate(chs);
    }
}
