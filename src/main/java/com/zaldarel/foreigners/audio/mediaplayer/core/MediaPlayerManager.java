/*
 * Drives one lazily made CustomMediaPlayer through the word list as a chain of parts. playWord
 * picks the first word, counted round the list from an index, that has a playable part; playPart
 * loads that part asynchronously; onPrepared starts it. onCompletion then replays the part until
 * loopTimes is reached, or moves on through playNextPart, which falls back to playWord for the
 * next word. Errors join the same path through playNextPart, and currentIndex, sourceType and
 * currentTimes carry the position between these steps.
 */
package com.zaldarel.foreigners.audio.mediaplayer.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaldarel.foreigners.audio.AudioApplication;
import com.zaldarel.foreigners.audio.mediaplayer.event.NotificationEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.PauseEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.ProgressEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.SentenceUpdateEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.SourceChangedEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.TrackChangeEvent;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays AudioApplication's word list in order, starting again at the first word after the last.
 * Each word plays its pronunciation, then the parts chosen in the source type dialog (translation,
 * spelling, example sentence); a part without audio is left out. Every part plays as many times
 * as the play times setting (1, 3 or 5) before the next one starts. What happens is told on
 * EventBus, to the listening screen and to ListenerService.
 */
public class MediaPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static MediaPlayerManager instance;

    private CustomMediaPlayer player;
    /**
     * Bound to the main looper, so progress ticks and the posted skip after a failed part run on
     * the main thread, whatever thread called in.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private PlaySourceTypeSettings settings = new PlaySourceTypeSettings();
    private LoopTimes loopTimes = LoopTimes.THREE;
    private SortType sortType = SortType.ASC;

    /**
     * Set to a found word by playWord and to 0 by reset, so while playing it points at a word with
     * at least one playable part.
     */
    private int currentIndex;
    private SourceType sourceType = SourceType.WORD;
    /**
     * Which play of the current part this is, from 1.
     */
    private int currentTimes;
    /**
     * Set by playWord so the next onStarted posts TrackChangeEvent once for the new word; replays
     * and later parts of the same word post none.
     */
    private boolean trackChanged;

    /**
     * Created on first call; the constructor loads the stored play times and source type.
     */
    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    private MediaPlayerManager() {
        loadSettings();
    }

    private void loadSettings() {
        // The default 3 matches the LoopTimes.THREE the field starts with.
        setPlayTimes((Integer) PreferenceUtil.get(AudioApplication.getContext(), "listener_play_times", 3));
        setSourceType((Integer) PreferenceUtil.get(AudioApplication.getContext(), "listener_play_source_type_new", 1));
    }

    /**
     * Built on demand, so after release() drops the player the next play builds a new one with
     * this manager listening for prepared, completion and error.
     */
    private CustomMediaPlayer player() {
        if (player == null) {
            player = new CustomMediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        return player;
    }

    /**
     * Plays the current word from its pronunciation.
     */
    public void play() {
        playWord(currentIndex);
    }

    public void playOrPause() {
        // Chosen by player status: started pauses and stops progress ticks, paused resumes,
        // missing or idle plays the current word; any other status, such as preparing, does
        // nothing.
        if (player != null && player.getStatus() == CustomMediaPlayer.Status.STARTED) {
            player.pause();
            handler.removeCallbacks(progressTask);
            EventBus.getDefault().post(new PauseEvent());
        } else if (player != null && player.getStatus() == CustomMediaPlayer.Status.PAUSED) {
            player.start();
            EventBus.getDefault().post(new NotificationEvent());
            handler.post(progressTask);
        } else if (player == null || player.getStatus() == CustomMediaPlayer.Status.IDLE) {
            play();
        }
    }

    public void next() {
        playWord(currentIndex + 1);
    }

    public void previous() {
        // Adding getCount keeps the index non-negative: from word 0 in a list of 4, 0 - 1 + 4 = 3,
        // the last word; playWord's modulo handles the rest.
        playWord(currentIndex - 1 + getCount());
    }

    /**
     * Stops playing and goes back to the first word, with the stored settings.
     */
    public void reset() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.reset();
        }
        currentIndex = 0;
        sourceType = SourceType.WORD;
        currentTimes = 0;
        trackChanged = false;
        loadSettings();
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public int getCount() {
        return AudioApplication.getWordList().size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public LoopTimes getLoopTimes() {
        return loopTimes;
    }

    public SortType getSortType() {
        return sortType;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    /**
     * A value other than 1, 3 or 5 keeps the current setting.
     */
    public void setPlayTimes(Integer times) {
        for (LoopTimes value : LoopTimes.values()) {
            if (value.value == times) {
                loopTimes = value;
            }
        }
    }

    public void setSourceType(Integer type) {
        settings.setType(type);
    }

    /**
     * Plays the word at index, counted round the list; a word with no audio at all is passed over.
     */
    private void playWord(int index) {
        List<WordTable> words = AudioApplication.getWordList();
        // At most one round of the list: with 4 words and index 5 it checks 1, 2, 3, 0; if none
        // has a part, nothing plays and currentIndex stays as it was.
        for (int i = 0; i < words.size(); i++) {
            int at = (index + i) % words.size();
            List<SourceType> parts = partsOf(words.get(at));
            if (!parts.isEmpty()) {
                currentIndex = at;
                trackChanged = true;
                playPart(parts.get(0));
                return;
            }
        }
    }

    private void playPart(SourceType part) {
        // The previous part's progress ticks stop before the player is reset.
        handler.removeCallbacks(progressTask);
        sourceType = part;
        currentTimes = 1;
        try {
            player().reset();
            player().setDataSource(urlOf(AudioApplication.getWordList().get(currentIndex), part));
            player().prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A part whose source cannot be set is skipped; the skip is posted, so it runs after
            // this call returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playNextPart();
                }
            });
        }
    }

    private List<SourceType> partsOf(WordTable word) {
        List<SourceType> parts = new ArrayList<>();
        // Parts keep the declaration order of SourceType; WORD is chosen whatever the settings,
        // but is still left out when its URL is empty.
        for (SourceType part : SourceType.values()) {
            boolean chosen = part == SourceType.WORD
                    || (part == SourceType.TRANSLATE && settings.isTranslateSelected())
                    || (part == SourceType.SPELL && settings.isSpellSelected())
                    || (part == SourceType.SENTENCE && settings.isSentenceSelected());
            if (chosen && !TextUtils.isEmpty(urlOf(word, part))) {
                parts.add(part);
            }
        }
        return parts;
    }

    private String urlOf(WordTable word, SourceType part) {
        switch (part) {
            case TRANSLATE:
                return word.getZhTrans();
            case SPELL:
                return word.spell_audiourl;
            case SENTENCE:
                // Only the first example sentence is played.
                return word.sentences != null && word.sentences.size() > 0 ? word.sentences.get(0).audiourl : null;
            default:
                return word.ph_am_url;
        }
    }

    /**
     * After the last play of the last part, the next word.
     */
    private void playNextPart() {
        List<SourceType> parts = partsOf(AudioApplication.getWordList().get(currentIndex));
        // indexOf gives -1 when sourceType is no longer among the parts, for example after the
        // settings changed; next is then 0, and the next > 0 test moves on to the next word
        // instead of restarting this one.
        int next = parts.indexOf(sourceType) + 1;
        if (next > 0 && next < parts.size()) {
            playPart(parts.get(next));
        } else {
            playWord(currentIndex + 1);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each prepareAsync ends here, so a part starts as soon as it is ready.
        player.start();
        onStarted();
    }

    private void onStarted() {
        if (trackChanged) {
            trackChanged = false;
            EventBus.getDefault().post(new TrackChangeEvent(AudioApplication.getWordList().get(currentIndex)));
        }
        EventBus.getDefault().post(new SourceChangedEvent(sourceType, loopTimes, currentTimes));
        EventBus.getDefault().post(new NotificationEvent());
        handler.post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        // Posted after every completion, replays included.
        EventBus.getDefault().post(new SentenceUpdateEvent());
        // With loopTimes THREE a part plays with currentTimes 1, 2 and 3; after the third
        // completion currentTimes is 3 and the next part follows. A replay restarts the completed
        // player without preparing it again.
        if (currentTimes < loopTimes.value) {
            currentTimes++;
            player.start();
            onStarted();
        } else {
            playNextPart();
        }
    }

    /**
     * A part that cannot be played is passed over.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        playNextPart();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion,
        // which would move on a second time.
        return true;
    }

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task posts itself again only while playing, so it ends by itself at a pause or
            // the end of a part; the removeCallbacks calls before each new start keep a second
            // copy from running beside it.
            if (player != null && player.isPlaying()) {
                EventBus.getDefault().post(new ProgressEvent(player.getCurrentPosition()));
                handler.postDelayed(this, 100);
            }
        }
    };
}
