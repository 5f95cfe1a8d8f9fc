/*
 * Drives the app from the Home screen through a search for "return" into its first result's detail
 * page, then taps the word "book" in the English example sentence. It checks the texts of the
 * lookup dialog that opens. It then presses the dialog's add button twice, checking the button
 * label, the local vocabulary table and the server's vocabulary after each press. The lookup, the
 * local save and the server update all finish later, so each of those checks waits with idleUntil.
 */
package com.zaldarel.foreigners.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultDialogViewTest {

    /**
     * Runs once before any test in the class; the server calls and the serverVocab checks below
     * depend on it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * Tapping "book" in the example sentence of "return" looks the word up: the result dialog
     * shows its meaning, and its add button puts it in the vocabulary book (a second tap takes it
     * out).
     */
    @Test
    public void aTappedWordShowsItsMeaningAndOnceAddedIsInTheVocabularyBook() throws Exception {
        AppTestSupport.partOfSpeechTags();
        Activity main = AppTestSupport.home();
        Activity search = AppTestSupport.search(main, "return");
        ((RecyclerView) search.findViewById(R.id.recycler_view_list)).getChildAt(0).performClick();
        // The click on the first result only records a start intent; open builds the detail
        // activity from that intent.
        Activity detail = AppTestSupport.open(shadowOf(search).getNextStartedActivity());

        // The tap: the touch selects the word under it and its span takes the click.
        SelectableTextView sentence = detail.findViewById(R.id.sentence_english);
        Spannable text = (Spannable) sentence.getText();
        // Takes the first "book" in the sentence; the span lookup below expects that offset to lie
        // inside a clickable word span.
        int at = text.toString().indexOf("book");
        // getSpans with an empty range returns the spans covering that offset, and [0] takes the
        // first of them.
        ClickableSpan word = text.getSpans(at, at, ClickableSpan.class)[0];
        // Selects the span's whole range before onClick, as the touch would, so the click sees the
        // full word selected.
        Selection.setSelection(text, text.getSpanStart(word), text.getSpanEnd(word));
        word.onClick(sentence);
        // The dialog appears only after the lookup, so the test waits for it before reading the
        // latest dialog.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        List<String> shown = AppTestSupport.texts(result.getWindow().getDecorView());
        // The list follows the view tree's order: word, phonetic, add button label, meaning.
        assertEquals(Arrays.asList("book", "/bʊk/", "收藏", "[[n.]] 书"), shown);

        result.findViewById(R.id.word_add_vocab).performClick();
        // The label changes at once on the click, while the database and the server catch up
        // later, hence the waits that follow.
        assertTrue(AppTestSupport.texts(result.getWindow().getDecorView()).contains("已收藏"));
        // In this test's word data, id "103" is "book".
        assertTrue(AppTestSupport.idleUntil(() -> VocabDao.hasVocab("103")));
        assertEquals(Arrays.asList("book"), AppTestSupport.serverVocab(1));

        // A second tap takes it out again.
        result.findViewById(R.id.word_add_vocab).performClick();
        // contains compares whole strings, so this matches only the plain label and not the added
        // one.
        assertTrue(AppTestSupport.texts(result.getWindow().getDecorView()).contains("收藏"));
        assertTrue(AppTestSupport.idleUntil(() -> !VocabDao.hasVocab("103")));
        assertTrue(AppTestSupport.serverVocab(0).isEmpty());
    }
}
