/*
 * Text view that turns each run of ASCII letters, hyphens and apostrophes into a tappable word. It
 * highlights a tapped word and posts it on EventBus, colors reading results, and tints the text
 * already read as playback advances. setText builds the single SpannableString that every later
 * highlight adds spans to or removes them from, and each change is reapplied through a posted
 * applySpannable. Follow-along reading needs setText, then setTrans with one timing map per word,
 * then updateReadProgress with rising positions.
 */
package com.zaldarel.foreigners.widget.selectabletextview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.data.bean.TransHashMap;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.tencent.taisdk.j;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能分为：点击单词、高亮跟读结果、多选
 */
public class SelectableTextView extends AppCompatTextView {

  private CharSequence text;
  private BufferType bufferType;
  /**
   * Identity hash sent as the count of each search event, so onEventBackgroundThread can tell this
   * view's taps from those of other views.
   */
  private int sourceId;
  /**
   * Shared by every highlight method and replaced only by setText, so any spans added earlier are
   * lost when new text is set.
   */
  private SpannableString spannable;
  private BackgroundColorSpan backgroundSpan;
  private ForegroundColorSpan selectionForegroundSpan;

  //点词翻译
  private Context context;
  private boolean singleSelectEnabled = true;
  private boolean multiSelectEnabled = false;
  private OnWordClickListener wordClickListener;
  /**
   * Word ranges in text order, one per clickable span; setTrans needs its timing list to have the
   * same size.
   */
  private List<WordRange> wordInfos;
  private String searchWord;
  //点击事件
  private long lastClickTime;
  //主色
  private int mainColor = 0xffffff00;

  private int selectTextFrontColor = 0xffffffff;
  private int selectTextBackColor = 0xff000000;

  private String sentenceId;
  private String eventName;

  public SelectableTextView(Context context) {
    this(context, null);
    this.context = context;
    this.sourceId = hashCode();
    this.mainColor = context.getResources().getColor(R.color.main_color);
  }

  public SelectableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.sourceId = hashCode();
    this.mainColor = context.getResources().getColor(R.color.main_color);
  }

  public void setEnableMultSelect(boolean flag) {
    this.multiSelectEnabled = flag;
  }

  public void setEnableSingleSelect(boolean flag) {
    this.singleSelectEnabled = flag;
  }

  public void setSelectTextFrontColor(int color) {
    this.selectTextFrontColor = color;
  }

  public void setSelectTextFrontColorRes(int colorId) {
    this.selectTextFrontColor = getContext().getResources().getColor(colorId);
  }

  public void setSelectTextBackColor(int color) {
    this.selectTextBackColor = color;
  }

  public void setSelectTextBackColorRes(int colorId) {
    this.selectTextBackColor = getContext().getResources().getColor(colorId);
  }

  public void setOnWordClickListener(OnWordClickListener listener) {
    this.wordClickListener = listener;
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    try {
      super.setText(text, type);
    } catch (Exception e) {
      super.setText(text.toString(), type);
    }
    // Null is stored as an empty string so the word split and later toString calls always have
    // text to work on.
    this.text = text == null ? "" : text;

    try {
      spannable = new SpannableString(this.text);
    } catch (Exception e) {
      spannable = new SpannableString(this.text.toString());
    }
    bufferType = type;
    // Without this movement method, taps would not reach the ClickableSpans set below.
    setMovementMethod(LinkMovementMethod.getInstance());
    wordInfos = getWordInfo();
    for (int i = 0; i < wordInfos.size(); i++) {
      WordRange position = wordInfos.get(i);

      try {
        // Empty ranges are skipped. A range outside the text is logged, and only that word stays
        // untappable.
        if (position.getEnd() > position.getStart()) {
          // Each word needs a fresh span, because setting one span object again moves it instead
          // of adding a second one.
          spannable.setSpan(
                  getClickableSpan(),
                  position.getStart(),
                  position.getEnd(),
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          );
        }
      } catch (IndexOutOfBoundsException e) {
        e.printStackTrace();
      }
    }
    try {
      super.setText(spannable, type);
    } catch (Exception e) {
      super.setText(spannable.toString(), type);
    }

    if (multiSelectEnabled) {
      setTextIsSelectable(true);
    }
  }

  @Override
  public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
    // Removes the word highlight before the new selection menu takes over.
    clearSelectionSpans();
    super.setCustomSelectionActionModeCallback(actionModeCallback);
  }

  public void applySpannable(SpannableString spannable, BufferType type) {
    try {
      super.setText(this.spannable, type);
    } catch (Exception e) {
      super.setText(this.spannable.toString(), type);
    }
  }

  public void clearSelectionSpans() {
    // The span removal and refresh are posted to the UI thread, since this method is also called
    // from onEventBackgroundThread.
    post(new Runnable() {
      @Override
      public void run() {
        spannable.removeSpan(backgroundSpan);
        spannable.removeSpan(selectionForegroundSpan);
        applySpannable(spannable, bufferType);
      }
    });
  }

  private List<WordRange> getWordInfo() {
    List<String> words = splitWords();
    List<WordRange> infos = new ArrayList<>();
    int lastIndex = 0;
    for (int i = 0; i < words.size(); i++) {
      String word = words.get(i);
      // Searching from the previous word's end keeps repeated words apart: in "a cat and a dog"
      // the second "a" is found at 10, not 0.
      int startIndex = text.toString().indexOf(word, lastIndex);
      lastIndex = startIndex + word.length();

      WordRange position = new WordRange();
      position.setStart(startIndex);
      position.setEnd(lastIndex);
      infos.add(position);
    }
    return infos;
  }

  private List<String> splitWords() {
    if (TextUtils.isEmpty(text.toString())) {
      return new ArrayList<>();
    }
    List<String> words = new ArrayList<>();
    // Digits, accented letters and other scripts end a word and are never tappable.
    Pattern p = Pattern.compile("[a-zA-Z-']+");
    Matcher m = p.matcher(text);
    while (m.find()) {
      words.add(m.group(0));
    }
    return words;
  }

  /**
   * Paints the current selection in the selection colors. The two spans are created on the first
   * call and reused afterwards, so colors set after that first call do not reach them.
   */
  private void highlightSelection() {
    if (backgroundSpan != null && selectionForegroundSpan != null) {
      spannable.removeSpan(backgroundSpan);
      spannable.removeSpan(selectionForegroundSpan);
    } else {
      backgroundSpan = new BackgroundColorSpan(selectTextBackColor);
      selectionForegroundSpan = new ForegroundColorSpan(selectTextFrontColor);
    }
    try {
      // Only a non-empty selection is painted; a collapsed selection leaves the text without a
      // highlight.
      if (getSelectionEnd() > getSelectionStart()) {
        spannable.setSpan(
                backgroundSpan,
                getSelectionStart(),
                getSelectionEnd(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                selectionForegroundSpan,
                getSelectionStart(),
                getSelectionEnd(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    post(new Runnable() {
      @Override
      public void run() {
        applySpannable(spannable, bufferType);
      }
    });
  }
  /**
   * Spans painted by setReadResultSpan, kept so the next result or clearReadResult can remove
   * exactly these.
   */
  private List<HighlightSpanEntry> highlightSpans;

  /**
   * Colors the text from a result list and replaces the previous result spans; a null text returns
   * before anything changes.
   */
  public void setReadResultSpan(List<j> results) {
    if(text == null) {
      return;
    }
    // This also rewinds the follow-along remainder to the whole text.
    remainingText = text.toString();
    if(highlightSpans == null) {
      highlightSpans = new ArrayList<>();
    } else {
      for (HighlightSpanEntry span : highlightSpans) {
        spannable.removeSpan(span.span);
      }
      highlightSpans.clear();
    }

    if(results.size() > 0) {
      // Any result at all first gives the whole text matchColor; the mismatch spans for single
      // words are listed after it.
      highlightSpans.add(new HighlightSpanEntry(new ForegroundColorSpan(matchColor), 0, remainingText.length()));
      for (j result : results) {
        if (result.c < 60) {
          // For a result whose c is under 60, its e value is quoted and matched on word
          // boundaries, ignoring case. For example, e "cat" in "Cat and caterpillar" marks 0–3 and
          // never the inside of "caterpillar". Only the first hit is marked, so a repeated word is
          // marked once.
          String patternRegex = "\\b" + Pattern.quote(String.valueOf(result.e)) + "\\b";
          Pattern p = Pattern.compile(patternRegex + "", Pattern.CASE_INSENSITIVE);
          Matcher m = p.matcher(remainingText);
          if (m.find()) {
            int start = m.start();
            int end = m.end();
            if (start >= 0 && start < remainingText.length() && end <= remainingText.length()) {
              highlightSpans.add(new HighlightSpanEntry(new ForegroundColorSpan(mismatchColor), start, end));
            }
          }
        }
      }
    } else {
      // An empty result list marks the whole text with mismatchColor.
      highlightSpans.add(new HighlightSpanEntry(new ForegroundColorSpan(mismatchColor), 0, remainingText.length()));
    }

    try {
      for(HighlightSpanEntry spanEntry : highlightSpans) {
        spannable.setSpan(
                spanEntry.span,
                spanEntry.start,
                spanEntry.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    post(new Runnable() {
      @Override
      public void run() {
        applySpannable(spannable, bufferType);
      }
    });
  }

  /**
   * Removes only the result spans and keeps the list for reuse; word, selection and reading spans
   * stay in place.
   */
  public void clearReadResult() {
    if(text == null) {
      return;
    }
    remainingText = text.toString();
    if(highlightSpans != null) {
      for (HighlightSpanEntry span : highlightSpans) {
        spannable.removeSpan(span.span);
      }
      highlightSpans.clear();
    }
    post(new Runnable() {
      @Override
      public void run() {
        applySpannable(spannable, bufferType);
      }
    });
  }

  //单词跟随播放
  private boolean hasTranslations;
  /**
   * One map per word, in word order. In each value, the first two numbers times 1000 bound the
   * playback positions of that word.
   */
  private List<TransHashMap<String, List<Float>>> translations;
  private String currentWord = "";
  private String remainingText = "";
  /**
   * End of the tinted text, counted from index 0 and grown by each consumeText result.
   */
  private int readOffset = 0;
  /**
   * Last segment reached, or -1 before any; updateReadProgress ignores segments at or below it.
   */
  private int currentIndex = -1;

  private ForegroundColorSpan readingSpan;

  public void setTrans(List<TransHashMap<String, List<Float>>> augList) {
    translations = augList;
    // Timing is used only when there is one map per clickable word and some text; otherwise
    // updateReadProgress does nothing.
    if (translations != null && wordInfos != null && translations.size() == wordInfos.size() && !TextUtils.isEmpty(text.toString())) {
      hasTranslations = true;
    } else {
      hasTranslations = false;
    }
  }

  /**
   * Tints the text from its start through the newest word reached. A position that falls in no
   * later segment returns early, so positions must move forward. Going back needs reset or
   * resetReadProgress, which set currentIndex to -1.
   */
  public void updateReadProgress(long mCurrentDuration) {
    if (hasTranslations) {
      int index = locateSegment(mCurrentDuration);
      if (index <= currentIndex) {
        return;
      }
      currentIndex = index;

      // locateSegment has just set currentWord to the new segment's word, so the tint now ends
      // just after that word.
      readOffset += consumeText(currentWord);
      if(readingSpan == null) {
        readingSpan = new ForegroundColorSpan(mainColor);
      } else {
        spannable.removeSpan(readingSpan);
      }
      try {
        if (readOffset > 0) {
          spannable.setSpan(
                  readingSpan,
                  0,
                  readOffset,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          );
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      post(new Runnable() {
        @Override
        public void run() {
          applySpannable(spannable, bufferType);
        }
      });
    }
  }

  /**
   * Finds word in the not-yet-read text, cuts through its end and returns how far the cut moved.
   * Example: remainder "good morning all" with word "morning" gives index 5, returns 12 and leaves
   * " all". Then "all" returns 4, so readOffset reaches 16, the full length.
   */
  private int consumeText(String word) {
    if (TextUtils.isEmpty(word) || TextUtils.isEmpty(remainingText)) {
      return 0;
    }
    // A word missing from the remainder adds nothing, so the tint stays where it was.
    int index = remainingText.indexOf(word);
    if (index < 0) {
      return 0;
    }
    int pos = index + word.length();
    //更新读过的文本
    remainingText = remainingText.substring(pos, remainingText.length());
    return pos;
  }

  // 查找当前播放位置所在的片段，找不到时返回当前索引
  private int locateSegment(long curPos) {
    int foundIndex = currentIndex;
    // Starts after the current segment once currentIndex is above zero, otherwise at the first
    // segment.
    int startIndex = foundIndex > 0 ? foundIndex + 1 : 0;
    segments:
    for (int index = startIndex; index < translations.size(); index++) {
      Map<String, List<Float>> segment = translations.get(index);
      for (Map.Entry<String, List<Float>> entry : segment.entrySet()) {
        List<Float> wave = entry.getValue();
        // A value of [1.2, 1.8] covers positions 1200 through 1799; 1800 already falls outside
        // because the end is exclusive.
        if (curPos >= wave.get(0) * 1000 && curPos < (wave.get(1) * 1000)) {
          try {
            // Keys are URL-decoded, so "don%27t" becomes "don't". A decode failure is logged, and
            // currentWord keeps its old value.
            currentWord = URLDecoder.decode(entry.getKey(), "utf-8");
          } catch (Exception e) {
            e.printStackTrace();
          }
          foundIndex = index;
          break segments;
        }
      }
    }
    return foundIndex;
  }

  /**
   * Rewinds the follow-along counters and removes the result spans but leaves any reading tint in
   * place; resetReadProgress is what removes that tint.
   */
  public void reset() {
    clearReadResult();

    currentIndex = -1;
    if(text != null) {
      remainingText = text.toString();
    }
    currentWord = "";
    readOffset = 0;
  }

  private int matchColor = 0xFF00CEA7;
  private int mismatchColor = 0xFFFF2C55;
  public void resetReadProgress() {
    currentIndex = -1;
    currentWord = "";
    readOffset = 0;

    if(readingSpan != null) {
      spannable.removeSpan(readingSpan);
    }
    if(text != null) {
      remainingText = text.toString();
      post(new Runnable() {
        @Override
        public void run() {
          applySpannable(spannable, bufferType);
        }
      });
    }
  }

  private ClickableSpan getClickableSpan() {
    return new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        // With single-word selection off, a tap only clears any current highlight.
        if (!singleSelectEnabled) {
          clearSelectionSpans();
          return;
        }
        if (isClickTooFrequent()) {
          return;
        }
        // The word is read from the current selection bounds; a failure or an empty selection ends
        // the tap with no event.
        String selectedText = null;
        try {
          selectedText = getText()
                  .subSequence(
                          getSelectionStart(),
                          getSelectionEnd()
                  ).toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (TextUtils.isEmpty(selectedText)) {
          return;
        }
        highlightSelection();
        searchWord = selectedText;
        SearchWordEvent wordEvent = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_START);
        wordEvent.setWord(searchWord);
        // The view's hash goes in the count field so each listening view knows whose word this is.
        wordEvent.setCount(sourceId);

        //隐藏查词提示，将SP修改成false
        PreferenceUtil.put(ForeignersApp.instance, "sentence_search_tip_key", false);
        if (eventName == null) {
          MobclickAgent.onEvent(ForeignersApp.instance, "E06_A10");
        } else {
          MobclickAgent.onEvent(ForeignersApp.instance, "E06_A10", eventName);
        }

        EventBus.getDefault().post(wordEvent);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        //don't setup link color here.
      }

      private boolean isClickTooFrequent() {
        long now = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted tap are dropped, and dropped taps do not
        // restart the wait: taps at 0, 600 and 1100 ms run, skip, run.
        if (now - lastClickTime <= 1000) {
          return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
      }
    };
  }

  public void registerEventBus() {
    // The bus finds onEventBackgroundThread by that method name and delivers SearchWordEvent to
    // it.
    EventBus.getDefault().register(this, 0);
  }

  /**
   * Registers once on the event bus; the screens call it init, initSelectable or initSelection.
   */
  public void init() {
    // The check keeps the three init methods from registering the same view twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      registerEventBus();
    }
  }

  public void initSelectable() {
    init();
  }

  public void initSelection() {
    init();
  }

  /**
   * The id of the sentence shown, set and cleared together with its text.
   */
  public void setSentenceId(String sentenceId) {
    this.sentenceId = sentenceId;
  }

  /**
   * Labels the word-tap event with the section this text sits in.
   */
  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  /**
   * Follow-along reading for a player that reports its progress: start from the beginning,
   * move on, stop and clear.
   */
  public void startReading() {
    reset();
  }

  public void updateProgress(long currentDuration) {
    updateReadProgress(currentDuration);
  }

  public void stopReading() {
    resetReadProgress();
  }

  public void unregisterEventBus() {
    EventBus.getDefault().unregister(this);
  }

  public void onEventBackgroundThread(SearchWordEvent event) {
    if (SearchWordEvent.SearchWordAction.SEARCH_START == event.getAction()) {
      String selectedWord = event.getWord();
      int selectedId = event.getCount();
      // Another view's search always clears this view's highlight. This view's own event keeps the
      // highlight unless the word differs from searchWord, which onClick sets just before posting.
      if (sourceId != selectedId || !TextUtils.isEmpty(selectedWord) && !selectedWord.equals(searchWord)) {
        clearSelectionSpans();
      }
    } else if (SearchWordEvent.SearchWordAction.SEARCH_CANCEL == event.getAction()) {
      // A cancel clears the highlight and forgets the searched word.
      clearSelectionSpans();
      searchWord = "";
    }
  }

  class HighlightSpanEntry {
    ForegroundColorSpan span;
    int start;
    int end;

    public HighlightSpanEntry(ForegroundColorSpan span, int start, int end) {
      this.span = span;
      this.start = start;
      this.end = end;
    }
  }
}
