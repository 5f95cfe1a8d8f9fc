package com.zaldarel.foreigners.audio.mediaplayer.core;

/**
 * The parts a word plays besides its pronunciation, stored as one int of flags: translation 1,
 * spelling 2, sentence 4. The default type 1 plays the translation.
 */
public class PlaySourceTypeSettings {
    private static final int TRANSLATE = 1;
    private static final int SPELL = 2;
    private static final int SENTENCE = 4;

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int toType(boolean sentence, boolean spell, boolean translate) {
        return (sentence ? SENTENCE : 0) | (spell ? SPELL : 0) | (translate ? TRANSLATE : 0);
    }

    public boolean isSentenceSelected() {
        return (type & SENTENCE) != 0;
    }

    public boolean isSpellSelected() {
        return (type & SPELL) != 0;
    }

    public boolean isTranslateSelected() {
        return (type & TRANSLATE) != 0;
    }
}
