package com.zaldarel.foreigners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.module.splash.SplashActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.http.OKHttpFactory;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.share.SharePlatforms;
import com.zaldarel.foreigners.share.ThirdPartyLogin;
import com.zaldarel.foreigners.util.PreferenceUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import server.StandInServer;

/**
 * What the tests share: the server stand-in on a free loopback port, and waiting for answers the
 * app hands over on the main thread.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in once per test run and points the app's base URL setting at it. Its stop
     * is kept beside the setting, as test classes may load this class again.
     */
    public static void useServerStandIn() throws Exception {
        if (System.getProperty("foreigners.baseUrl") == null) {
            StandInServer server = StandInServer.start(0);
            System.getProperties().put("foreigners.serverStop", (Runnable) server::stop);
            System.setProperty("foreigners.baseUrl", server.baseUrl());
        }
    }

    /**
     * The server is out of reach (a network error) while the step runs; after it a new stand-in
     * answers at the same address.
     */
    public static void whileServerDown(Callable<?> step) throws Exception {
        ((Runnable) System.getProperties().get("foreigners.serverStop")).run();
        try {
            step.call();
        } finally {
            StandInServer server = StandInServer.start(URI.create(System.getProperty("foreigners.baseUrl")).getPort());
            System.getProperties().put("foreigners.serverStop", (Runnable) server::stop);
        }
    }

    /**
     * Signs in as the user of a new device, the way the start does: the device binds on the server
     * stand-in and the user it answers is saved and made current.
     */
    public static UserTable signInNewDevice() throws Exception {
        useServerStandIn();
        PreferenceUtil.put(ForeignersApp.appContext, "device_uuid", "");
        OKHttpFactory.INSTANCE.clearCookie();
        answer(ForeignersApiService.INSTANCE.bindDevice());
        ForeignersApp.user = (UserTable) answer(ForeignersApiService.INSTANCE.userInfo());
        UserDao.saveUser(ForeignersApp.user);
        idleUntil(() -> UserDao.loadUser() != null);
        return ForeignersApp.user;
    }

    /**
     * Signs in with this device's QQ account as LoginActivity does: the account binds on the server
     * stand-in and the user it answers (now with the account's name) replaces the saved one. Every
     * Robolectric device has the same account, so it is one user on the server.
     */
    public static UserTable signInWithQq() throws Exception {
        List<Map<String, String>> account = new ArrayList<>();
        ThirdPartyLogin.login(SharePlatforms.QQ_PLATFORM, new ThirdPartyLogin.LoginCallback() {
            public void onSuccess(Map<String, String> params) {
                account.add(params);
            }

            public void onFailure() {
            }

            public void onCancel() {
            }
        });
        answer(ForeignersApiService.INSTANCE.bindUser(account.get(0)));
        if (ForeignersApp.user != null) {
            UserDao.deleteUser(ForeignersApp.user);
        }
        ForeignersApp.user = (UserTable) answer(ForeignersApiService.INSTANCE.userInfo());
        UserDao.saveUser(ForeignersApp.user);
        return ForeignersApp.user;
    }

    /** Waits for the call's single answer (a value or an error). */
    public static Object answer(Observable<?> call) throws Exception {
        final List<Object> out = new ArrayList<>();
        call.subscribe(value -> out.add(value), error -> out.add(error));
        idleUntil(() -> !out.isEmpty());
        assertEquals(1, out.size());
        return out.get(0);
    }

    /** Lets the main looper and the background work run until done says so (at most 10 s). */
    public static boolean idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return false;
    }

    /** A microphone that hears a steady tone, delivered as fast as it is spoken. */
    public static void speakIntoMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, sample++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                }
                try {
                    Thread.sleep(sizeInShorts / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    /** Lets the app run until the activity starts the next one, and returns its intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Set-up for the screens that show a word's part of speech as a tag ("[[n.]]"): LabelBitmaps
     * draws it in colours whose strings the first commit emptied (Color.parseColor("") throws), so
     * the data set's parts go into the app's tag cache (AppConfig) beforehand.
     */
    public static void partOfSpeechTags() {
        for (String part : new String[]{"n.", "v.", "adj.", "adv."}) {
            AppConfig.putTagBitmap(part, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * The names in this user's vocabulary on the server, once it holds count of them (the screens
     * report additions and removals without waiting for the answer).
     */
    public static List<String> serverVocab(int count) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && (i == 0 || names.size() != count); i++) {
            names.clear();
            for (WordTable word : ((WordRespData) answer(ForeignersApiService.INSTANCE.vocabList(0))).list) {
                names.add(word.name);
            }
        }
        return names;
    }

    /** Home's search bar looks the word up; the search screen is returned once its one result shows. */
    public static Activity search(Activity main, String word) throws Exception {
        main.findViewById(R.id.new_main_header).performClick();
        Activity search = open(nextStarted(main));
        ((EditText) search.findViewById(R.id.search_edit)).setText(word);
        search.findViewById(R.id.title_search).performClick();
        RecyclerView results = search.findViewById(R.id.recycler_view_list);
        idleUntil(() -> results.getChildCount() == 1);
        return search;
    }

    /** Opens the screen the intent names, as the system does when an activity starts it. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts a user sees on the view and its visible children, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /**
     * Set-up for the jobs that practise studied words: this device's user has studied the words
     * (the records the daily study session posts, without a right answer) and the local word table
     * holds them. The book's download would save them there, but its zip is never unzipped
     * (ZipUtils.unzip's emptied charset name), so the app's own WordRepository.saveWords does.
     */
    public static List<WordTable> studied(String... wordIds) throws Exception {
        answer(ForeignersApiService.INSTANCE.bindDevice());
        StringBuilder info = new StringBuilder();
        for (String id : wordIds) {
            info.append(info.length() == 0 ? "[" : ",").append("{\"word_id\":\"").append(id)
                    .append("\",\"study_flag\":0,\"study_result\":0}");
        }
        answer(ForeignersApiService.INSTANCE.reportStudyInfo("0", info + "]"));
        List<WordTable> words = ((WordRespData) answer(ForeignersApiService.INSTANCE.wordList(String.join(",", wordIds)))).list;
        WordRepository.saveWords(words);
        return words;
    }

    /** Opens the app from its launcher, the user allowing what it asks: its splash screen. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Opens the app from its launcher, up to the Home tab of a user who has no study minutes yet.
     */
    public static Activity home() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class, nextStarted(launch())).setup().get();
        // The first run opens the profession picker over the Home tab; the user leaves it.
        nextStarted(main);
        return main;
    }

    /** Each word's name on the result screen (CompleteActivity) reads against its page. */
    public static void assertWordsReadable(Activity complete) {
        RecyclerView rows = complete.findViewById(R.id.complete_recycler_view);
        int page = ((ColorDrawable) ((View) rows.getParent()).getBackground()).getColor();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView word = rows.getChildAt(i).findViewById(R.id.word);
            if (word != null) {
                assertTrue(word.getText() + " reads", ColorUtils.calculateContrast(word.getCurrentTextColor(), page) >= 4.5);
            }
        }
    }

    /**
     * The track that the shared AudioPlayer is loading fails, as a network error makes
     * MediaPlayer report it.
     */
    public static void audioLoadFails() {
        MediaPlayer player = ReflectionHelpers.getField(AudioPlayer.getInstance(), "player");
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    }

    /**
     * The stand-in's audio of each word, half a second long; each start of it is noted in starts
     * as "101@812" (a set, as the shadow player can fire an event twice).
     */
    public static void wordAudio(Set<String> starts, String... wordIds) {
        for (String id : wordIds) {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> starts.add(id + "@" + SystemClock.uptimeMillis()));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    System.getProperty("foreigners.baseUrl") + "media/w" + id + "_am.mp3"), info);
        }
    }

    /** The words of the starts noted by wordAudio, in order. */
    public static List<String> plays(Set<String> starts) {
        List<String> words = new ArrayList<>();
        for (String start : starts) {
            words.add(start.substring(0, start.indexOf('@')));
        }
        return words;
    }

    /** The user comes back to Home. */
    public static void backHome(Activity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The activity hands the resume on to its fragments through its looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
