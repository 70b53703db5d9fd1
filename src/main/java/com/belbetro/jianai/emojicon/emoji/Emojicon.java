/*
 * Represents one emoji by its text, with an optional int icon and char symbol, created through
 * constructors or static factories that take a char, string, code point or icon/symbol pair.
 * Equality and hashing read only text. As a Parcelable it writes icon, symbol and text and reads
 * them back in that same order.
 */
package com.belbetro.jianai.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表情
 */

@SuppressWarnings("unused")
public class Emojicon implements Parcelable {
    private int icon;
    private char symbol;
    public String text;

    public Emojicon() {
    }

    public Emojicon(String emoji) {
        text = emoji;
    }

    public Emojicon(int icon, char symbol, String emoji) {
        this.icon = icon;
        this.symbol = symbol;
        this.text = emoji;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emojicon = new Emojicon();
        emojicon.text = Character.toString(ch);
        return emojicon;
    }

    public static Emojicon fromString(String str) {
        Emojicon emojicon = new Emojicon();
        emojicon.text = str;
        return emojicon;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emojicon = new Emojicon();
        emojicon.text = codePointToString(codePoint);
        return emojicon;
    }

    public static Emojicon fromIconAndSymbol(int icon, int symbol) {
        Emojicon emojicon = new Emojicon();
        emojicon.icon = icon;
        // The cast keeps only the low 16 bits, so 0x41 becomes 'A' while a value above 0xFFFF,
        // such as 0x1F600, becomes 0xF600.
        emojicon.symbol = (char) symbol;
        return emojicon;
    }

    // every type shares the same table
    public static Emojicon[] getEmojis(int type) {
        return EmojiTable.EMOJIS;
    }

    /**
     * Code points in the Basic Multilingual Plane need one char and are cast directly, e.g. 0x263A
     * gives a one-char string; others, e.g. 0x1F600, need a surrogate pair from Character.toChars,
     * giving a two-char string.
     */
    public static final String codePointToString(int codePoint) {
        if (Character.charCount(codePoint) == 1)
            return String.valueOf((char) codePoint);
        else
            return new String(Character.toChars(codePoint));
    }

    @Override
    public boolean equals(Object object) {
        // Compares text only, so icon and symbol do not affect equality; hashCode uses the same
        // field to stay consistent with this.
        return object instanceof Emojicon && text.equals(((Emojicon) object).text);
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    public char getSymbol() {
        return symbol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order icon, symbol, text must match the read order in Emojicon(Parcel); symbol
        // is widened to an int for writeInt and cast back to char when read.
        dest.writeInt(this.icon);
        dest.writeInt(this.symbol);
        dest.writeString(this.text);
    }

    public Emojicon(Parcel in) {
        this.icon = in.readInt();
        this.symbol = (char) in.readInt();
        this.text = in.readString();
    }

    public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
        @Override
        public Emojicon createFromParcel(Parcel source) {
            return new Emojicon(source);
        }

        @Override
        public Emojicon[] newArray(int size) {
            return new Emojicon[size];
        }
    };

    /**
     * 表情类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    /**
     * 图标对齐
     */
    public @interface Alignment {
    }

}
